package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * GIF input sources.
 * Can be {@link #a(pl.droidsonroids.gif.e, ScheduledThreadPoolExecutor, boolean, pl.droidsonroids.gif.h)}
 * rendered to a {@link pl.droidsonroids.gif.e}
 */
public abstract class l {

    /**
     * Private, so only the nested classes below can extend this type.
     */
    private l() {
    }

    /**
     * Opens a new handle on every call, so a source can build several renderers, each reading from
     * its own handle.
     */
    final pl.droidsonroids.gif.e a(pl.droidsonroids.gif.e oldRenderer, ScheduledThreadPoolExecutor executor, boolean justDecodeMetaData, pl.droidsonroids.gif.h gifOptions) throws IOException {
        GifInfoHandle gifInfoHandle = a(gifOptions);
        return new pl.droidsonroids.gif.e(gifInfoHandle, oldRenderer, executor, justDecodeMetaData);
    }

    /**
     * The handle is opened first and the option values are applied to it before anyone else sees
     * it.
     */
    final GifInfoHandle a(@NonNull pl.droidsonroids.gif.h gifOptions) throws IOException {
        GifInfoHandle gifInfoHandle = a();
        gifInfoHandle.a(gifOptions.a, gifOptions.b);
        return gifInfoHandle;
    }

    /**
     * @return new GifInfoHandle
     */
    abstract GifInfoHandle a() throws IOException;

    /**
     * A source for an asset file.
     */
    public static class a_2 extends l {

        /**
         * The same descriptor is passed to every handle this source creates.
         */
        private final AssetFileDescriptor a;

        /**
         * Creates new source
         *
         * @param assetFd source to read GIF image from
         */
        public a_2(@NonNull AssetFileDescriptor assetFd) {
            this.a = assetFd;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Resource source, opened again on every {@link #a()} call.
     */
    public static class h extends l {

        private final Resources a;

        private final int b;

        /**
         * Creates new source
         *
         * @param resources resources
         * @param resId     id of the GIF image
         */
        public h(@NonNull Resources resources, @RawRes @android.support.annotation.DrawableRes int resId) {
            this.a = resources;
            this.b = resId;
        }

        @Override
        GifInfoHandle a() throws IOException {
            // The raw resource is opened again on each call, so this source can be reused as often
            // as needed.
            return new GifInfoHandle(a.openRawResourceFd(b));
        }
    }

    /**
     * Input stream source.
     */
    public final static class g extends l {

        /**
         * Every handle made by this source wraps this one stream object.
         */
        private final InputStream a;

        /**
         * Creates new source
         *
         * @param stream source to read GIF image from
         */
        public g(@NonNull InputStream stream) {
            this.a = stream;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * A source for {@link FileDescriptor} source.
     */
    public final static class e extends l {

        private final FileDescriptor a;

        public e(@NonNull FileDescriptor fileDescriptor) {
            this.a = fileDescriptor;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Asset source.
     */
    public final static class b extends l {

        private final AssetManager a;

        private final String b;

        /**
         * Creates new source
         *
         * @param assetManager asset manager
         * @param assetName    asset name
         */
        public b(@NonNull AssetManager assetManager, @NonNull String assetName) {
            this.a = assetManager;
            this.b = assetName;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a.openFd(b));
        }
    }

    /**
     * Source that reads a file specified by given Uri.
     */
    public final static class i extends l {

        private final ContentResolver a;
        private final Uri b;

        /**
         * Creates new source
         *
         * @param resolver content resolver
         * @param uri      URI for a GIF image
         */
        public i(@Nullable ContentResolver resolver, @NonNull Uri uri) {
            this.a = resolver;
            this.b = uri;
        }

        @Override
        GifInfoHandle a() throws IOException {
            // The resolver and URI are handed over as given; the resolver may be null.
            return GifInfoHandle.a(a, b);
        }
    }

    /**
     * Path source.
     */
    public final static class f extends l {

        private final String a;

        /**
         * Creates new source
         *
         * @param file file in GIF format
         */
        public f(@NonNull File file) {
            // Only the path is kept, so the file is opened again by path each time a handle is
            // made.
            this.a = file.getPath();
        }

        /**
         * Creates new source
         *
         * @param filePath a relative or absolute path to file in GIF format
         */
        public f(@NonNull String filePath) {
            this.a = filePath;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * Byte array source.
     */
    public final static class c extends l {

        private final byte[] a;

        /**
         * Creates new source
         *
         * @param bytes byte array representing GIF image
         */
        public c(@NonNull byte[] bytes) {
            // The array is kept by reference, so later changes to its contents are seen by handles
            // created afterwards.
            this.a = bytes;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            return new GifInfoHandle(a);
        }
    }

    /**
     * {@link java.nio.ByteBuffer} source.
     */
    public final static class d extends l {

        private final ByteBuffer a;

        /**
         * Creates new source
         *
         * @param byteBuffer {@link ByteBuffer} representing GIF image
         */
        public d(@NonNull ByteBuffer byteBuffer) {
            // The buffer is kept by reference, so every handle created reads from this same buffer
            // object.
            this.a = byteBuffer;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            return new GifInfoHandle(a);
        }
    }
}
