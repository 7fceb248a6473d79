package com.fenreren.hil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every refresh and flush method here does nothing, and no object is ever reported as immortal.
 */
class NativeInterfaceImpl implements NativeInterface
{
    
    /**
     * Checks if an object is immortal.
     * <p>
     * The value {@code false} is always returned.
     * 
     * @param o object to evaluate
     * @return true if the object is immortal, false otherwise
     */
    @Override
    public boolean isImmortal(java.lang.Object o)
    {                
        return false;
    }
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * 
     * @param o byte array
     */
    @Override
    public void refreshContent(Object o) { }
    
    /**
     * Indicates that part of the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * 
     * @param o byte array
     * @param offset first index
     * @param length number of indexes
     */
    @Override
    public void refreshContent(Object o, int offset, int length) { }
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * The array <tt>o</tt> is immortal.
     * 
     * @param o byte array
     */
    @Override
    public void refreshImmortalContent(Object o) { }
    
    /**
     * Indicates that part of the content of the array <tt>o</tt> has changed
     * and the internal copy must be refreshed.
     * The array <tt>o</tt> is immortal.
     * 
     * @param o byte array
     * @param offset first index
     * @param length number of indexes
     */
    @Override
    public void refreshImmortalContent(Object o, int offset, int length) { }
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and must be flushed to the device.
     * 
     * @param o byte array
     */
    @Override
    public void flushContent(Object o) { }
    
    /**
     * Indicates that the content of the array <tt>o</tt> has changed
     * and must be flushed to the device.
     * The array <tt>o</tt> is immortal.
     * 
     * @param o byte array
     */
    @Override
    public void flushImmortalContent(Object o) { }
    
    /**
     * Gets the binary resource corresponding to the name.
     * 
     * @param name file name
     * @return resource content
     */
    @Override
    public byte[] getResourceContent(String name)
    {
        byte[] res;
        String relativeName = name;
        // Class.getResourceAsStream resolves a name without a leading '/' against this class's
        // package, so the '/' makes lookups start at the classpath root. An empty name is left
        // unchanged, and a null name throws NullPointerException here.
        if (!relativeName.isEmpty() && relativeName.charAt(0) != '/')
        {
            relativeName = '/' + name;
        }
        try (InputStream is = NativeInterfaceImpl.class.getResourceAsStream(relativeName))
        {
            // A resource that cannot be found gives null, the same result as a read failure.
            if (is == null)
            {
                res = null;
            }
            else
            {
                try (DataInputStream dis = new DataInputStream(is))
                {
                    // The whole stream is read to its end, whatever available() says.
                    res = dis.readAllBytes();
                }
            }
        }
        catch (IOException e)
        {
            // Any I/O failure returns null rather than propagating.
            res = null;
        }
        return res;
    }

}
