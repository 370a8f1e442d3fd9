/*
 * Declares whole-content storage, where a put writes bytes under a key and a get reads them back.
 */
package net.sf.lanrania.cloud.storage;

/**
 * Stores and fetches whole contents as byte arrays under string keys.
 */
public interface StorageBridge {

    void put(String target, byte[] content);

    byte[] get(String source);

}
