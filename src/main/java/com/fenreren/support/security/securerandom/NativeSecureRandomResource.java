package com.fenreren.support.security.securerandom;

import com.fenreren.support.security.NativeResource;

/**
 *  Manage resources that map objects instantiated in Java world
 *  with native resources instantiated in SNI world.
 */
public class NativeSecureRandomResource extends NativeResource
{
  /**
   * Constructor which add the Instance to the Queue associated
   * to the {@link NativeResource}.
   */
  public NativeSecureRandomResource( NativeSecureRandomSpi ref, int impl)
  {
    super( ref, impl);
  }
  
  /**
   * Specific close of the resource in native layer
   */
  @Override
  protected synchronized void closeNativeResource( int impl)
  {
    // Only close() calls this, at most once per resource; unlike the other resources, no algorithm
    // identifier is passed.
    NativeSecureRandomSpi.nativeClose( impl);
  }

}
