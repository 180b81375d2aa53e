/*
 * Stands in for Fresco's native memory: each allocation is a heap byte array stored under a
 * made-up address, and the copy and read methods look up the array holding an address and work at
 * the offset inside it. Every method is synchronized on the class, which guards the shared map and
 * counter.
 */
package tv.milatro.comic;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * Host part: the JVM loads no Android .so files, so the native memory in which Fresco's image
 * pipeline keeps downloaded images is given here as blocks of the JVM's heap, at made-up addresses.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    /**
     * Sorted by start address, so floorEntry finds the block that holds any address inside it.
     */
    private static final TreeMap<Long, byte[]> BLOCKS = new TreeMap<>();
    /**
     * Each allocation moves this past the block plus 16 bytes, so blocks never overlap: 100 bytes
     * at 1048576 put the next block at 1048692.
     */
    private static long next = 1 << 20;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        next += size + 16;
        BLOCKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        BLOCKS.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(address);
        // The offset is the address minus the block start: address 1048586 in the block at 1048576
        // is index 10.
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(address);
        System.arraycopy(array, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        // Going through a temporary array keeps overlapping source and destination ranges correct.
        byte[] bytes = new byte[count];
        nativeCopyToByteArray(source, bytes, 0, count);
        nativeCopyFromByteArray(destination, bytes, 0, count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(address);
        return block.getValue()[(int) (address - block.getKey())];
    }
}
