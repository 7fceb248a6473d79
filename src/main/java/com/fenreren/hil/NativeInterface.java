package com.fenreren.hil;

/**
 * This interface provides access to native services
 */
public interface NativeInterface
{
    /**
     * Checks if an object is immortal.
     * 
     * @param o object to evaluate
     * @return true if the object is immortal, false otherwise
     */
    boolean isImmortal(java.lang.Object o);
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * 
     * @param o byte array
     */
    void refreshContent(Object o);
    
    /**
     * Indicates that part of the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * 
     * @param o byte array
     * @param offset first index
     * @param length number of indexes
     */
    void refreshContent(Object o, int offset, int length);
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * <p>
     * The array <tt>o</tt> is immortal.
     * 
     * @param o byte array
     */
    void refreshImmortalContent(Object o);
    
    /**
     * Indicates that part of the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * <p>
     * The array <tt>o</tt> is immortal.
     * 
     * @param o byte array
     * @param offset first index
     * @param length number of indexes
     */
    void refreshImmortalContent(Object o, int offset, int length);
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and must be flushed to the device.
     * 
     * @param o byte array
     */
    void flushContent(Object o);
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and must be flushed to the device.
     * The array <tt>o</tt> is immortal.
     * 
     * @param o byte array
     */
    void flushImmortalContent(Object o);
    
    /**
     * Gets the binary resource file corresponding to the name.
     * 
     * @param resourceName file name
     * @return array of bytes
     */
    byte[] getResourceContent(String resourceName);
}
