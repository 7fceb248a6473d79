package com.fenreren.support.security.digest;

import com.fenreren.support.security.NativeResource;

/**
 *  Manage resources that map objects instantiated in Java world
 *  with native resources instantiated in SNI world.
 */
public class NativeMessageDigestResource extends NativeResource
{

  /**
   * The native algorithm identifier (aka pointer)
   */
  private final int _mdAlgo;
  
  /**
   * Constructor which add the Instance to the Queue associated
   * to the {@link NativeResource}.
   */
  public NativeMessageDigestResource( NativeMessageDigestSpi messageDigestSpi, int mdAlgo, int impl)
  {
    super( messageDigestSpi, impl);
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
    NativeMessageDigestSpi.nativeClose( _mdAlgo, impl);
  }

}
