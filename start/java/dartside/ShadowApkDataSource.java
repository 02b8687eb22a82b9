/*
 * The source's fields and the digester's consume method are reached by reflection, since neither
 * type is public SDK. The whole region is held on the heap and handed over in one consume call.
 */
package dartside;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The platform's APK signature check reads the archive through a memory map that only the device's
 * runtime can wrap in a buffer; here the same file region is read into a buffer and digested.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ShadowApkDataSource {
    @RealObject
    private Object real;

    @Implementation
    protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int size)
            throws IOException {
        FileDescriptor fd = ReflectionHelpers.getField(real, "mFd");
        // The region starts at the source's own file position plus offset: position 1000 and
        // offset 24 read from byte 1024.
        long start = ReflectionHelpers.<Long>getField(real, "mFilePosition") + offset;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // A positional read leaves the descriptor's own position and the descriptor open.
        FileChannel channel = new FileInputStream(fd).getChannel();
        while (buffer.hasRemaining()) {
            // A read may return fewer bytes than asked, so it repeats at the buffer's fill point;
            // -1 means the file ended first.
            if (channel.read(buffer, start + buffer.position()) < 0) {
                throw new IOException("APK ends before " + (start + size));
            }
        }
        // flip sets position to 0 and limit to the bytes read, so consume gets exactly size bytes.
        buffer.flip();
        ReflectionHelpers.callInstanceMethod(digester, "consume", ClassParameter.from(ByteBuffer.class, buffer));
    }
}
