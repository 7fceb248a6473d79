package com.fenreren.support.security.cipher;

import com.fenreren.support.security.NativeResource;

/**
 *  Manage resources that map objects instantiated in Java world
 *  with native resources instantiated in SNI world.
 */
public class NativeCipherResource extends NativeResource
{
  /**
   * The native transformation identifier
   */
  private final int _mdAlgo;
  
  /**
   * Constructor which add the Instance to the Queue associated
   * to the {@link NativeResource}.
   */
  public NativeCipherResource( NativeCipherSpi ref, int mdAlgo, int impl)
  {
    super( ref, impl);
    // Kept so that the native close receives the same algorithm identifier this resource was
    // created with.
    _mdAlgo = mdAlgo;
  }
  
  /**
   * Specific close of the resource in native layer
   */
  @Override
  protected synchronized void closeNativeResource( int impl)
  {
    // Only close() calls this, at most once per resource, while the identifier is not -1.
    NativeCipherSpi.nativeClose( _mdAlgo, impl);
  }
}
