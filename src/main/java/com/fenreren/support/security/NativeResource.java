package com.fenreren.support.security;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 *  Manage resources that map objects instantiated in Java world
 *  with native resources instantiated in native world.
 */
public abstract class NativeResource extends WeakReference
{
  /**
   * The native resource identifier (aka pointer)
   */
  private int _impl;
  
  
  /**
   * The queue used by Garbage Collector
   */
  private final static ReferenceQueue<NativeResource> Queue = new ReferenceQueue<NativeResource>();

  /**
   * List of opened resources
   */
  private static NativeResource openedResourcesList;
  
  /**
   *  Chained List. Previous element.
   */
  private NativeResource prev;
  /**
   * Chained List. Next element.
   */
  private NativeResource next;

  /**
   * Constructor which registers the Instance to the Queue associated
   * to the {@link NativeResource} and adds it to the Opened Resources List.
   */
  public NativeResource( Object ref, int impl)
  {
    // Enqueued on Queue once ref is collected, which is how recycle() finds this resource.
    super( ref, Queue);
    _impl = impl;
    // The static list keeps this reference itself reachable; an unreachable reference is never
    // enqueued, so its native resource would never be closed.
    add();
  }
  
  /**
   * Close the Resource in native layer. The resource is removed from
   * the Open Resources List
   */
  public final synchronized void close()
  {
    final int impl = _impl;
    // -1 marks a closed resource, so repeated close() calls, including those from recycle(), do
    // nothing.
    if( impl != -1)
    {
      remove();
      closeNativeResource( impl);      
      _impl = -1;
    }
  }

  /**
   * Specific close of the resource in native layer
   */
  protected abstract void closeNativeResource( int impl);

  /**
   * Add the resource to the Opened Resources List.
   */
  private void add()
  {
    // The list is static and shared, so it is guarded by the Queue lock, since instances lock only
    // themselves.
    synchronized( Queue)
    {
      prev = null;
      next = openedResourcesList;
      if( openedResourcesList != null)
      {
        openedResourcesList.prev = this;
      }
      openedResourcesList = this;
    }
  }

  /**
   * Remove the resource from the Opened Resources List.
   */
  private void remove()
  {
    synchronized( Queue)
    {
      final NativeResource prev,next;
      prev = this.prev;
      next = this.next;
      if( prev == null)
      {
        openedResourcesList = next;
      }
      else
      {
        prev.next = next;
      }
      if( next != null)
      {
        next.prev = prev;
      }
      this.prev = this.next = null;
    }
  }

  /**
   * Free all the native resources stored in the Weak Reference Queue. The close
   * is performed only if the Referring object is garbage collected (that is why
   * the implementation must be secure regarding multithreads)
   */
  public static void recycle( boolean gc)
  {
    NativeResource r;
    // if required
    if (gc) {
      // Requests a collection so that unreachable referents get enqueued before polling; the JVM
      // may ignore the request.
      System.gc();
    }
    // while there is a resource in the queue (synchronized)
    synchronized (Queue) {
      r = (NativeResource) Queue.poll();
    // resource close
      while( r != null) {
        r.close();
        r = (NativeResource) Queue.poll();
      }
    }

  }

}
