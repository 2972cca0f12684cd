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
 * Can be {@link #build(pl.droidsonroids.gif.e, ScheduledThreadPoolExecutor, boolean, pl.droidsonroids.gif.h)}
 * rendered to a {@link pl.droidsonroids.gif.e}
 */
public abstract class InputSource {

    /**
     * Private, so only the nested classes below can extend this type.
     */
    private InputSource() {
    }

    /**
     * Opens a new handle on every call, so a source can build several renderers, each reading from
     * its own handle.
     */
    final pl.droidsonroids.gif.e build(pl.droidsonroids.gif.e oldRenderer, ScheduledThreadPoolExecutor executor, boolean justDecodeMetaData, pl.droidsonroids.gif.h gifOptions) throws IOException {
        GifInfoHandle gifInfoHandle = createHandleWith(gifOptions);
        return new pl.droidsonroids.gif.e(gifInfoHandle, oldRenderer, executor, justDecodeMetaData);
    }

    /**
     * The handle is opened first and the option values are applied to it before anyone else sees
     * it.
     */
    final GifInfoHandle createHandleWith(@NonNull pl.droidsonroids.gif.h gifOptions) throws IOException {
        GifInfoHandle gifInfoHandle = open();
        gifInfoHandle.a(gifOptions.a, gifOptions.b);
        return gifInfoHandle;
    }

    /**
     * @return new GifInfoHandle
     */
    abstract GifInfoHandle open() throws IOException;

    /**
     * A source for an asset file.
     */
    public static class AssetFileDescriptorSource extends InputSource {

        /**
         * The same descriptor is passed to every handle this source creates.
         */
        private final AssetFileDescriptor assetFd;

        /**
         * Creates new source
         *
         * @param assetFd source to read GIF image from
         */
        public AssetFileDescriptorSource(@NonNull AssetFileDescriptor assetFd) {
            this.assetFd = assetFd;
        }

        @Override
        GifInfoHandle open() throws IOException {
            return new GifInfoHandle(assetFd);
        }
    }

    /**
     * Resource source, opened again on every {@link #open()} call.
     */
    public static class ResourcesSource extends InputSource {

        private final Resources resources;

        private final int resId;

        /**
         * Creates new source
         *
         * @param resources resources
         * @param resId     id of the GIF image
         */
        public ResourcesSource(@NonNull Resources resources, @RawRes @android.support.annotation.DrawableRes int resId) {
            this.resources = resources;
            this.resId = resId;
        }

        @Override
        GifInfoHandle open() throws IOException {
            // The raw resource is opened again on each call, so this source can be reused as often
            // as needed.
            return new GifInfoHandle(resources.openRawResourceFd(resId));
        }
    }

    /**
     * Input stream source.
     */
    public final static class InputStreamSource extends InputSource {

        /**
         * Every handle made by this source wraps this one stream object.
         */
        private final InputStream stream;

        /**
         * Creates new source
         *
         * @param stream source to read GIF image from
         */
        public InputStreamSource(@NonNull InputStream stream) {
            this.stream = stream;
        }

        @Override
        GifInfoHandle open() throws IOException {
            return new GifInfoHandle(stream);
        }
    }

    /**
     * A source for {@link FileDescriptor} source.
     */
    public final static class FileDescriptorSource extends InputSource {

        private final FileDescriptor fileDescriptor;

        public FileDescriptorSource(@NonNull FileDescriptor fileDescriptor) {
            this.fileDescriptor = fileDescriptor;
        }

        @Override
        GifInfoHandle open() throws IOException {
            return new GifInfoHandle(fileDescriptor);
        }
    }

    /**
     * Asset source.
     */
    public final static class AssetSource extends InputSource {

        private final AssetManager assetManager;

        private final String assetName;

        /**
         * Creates new source
         *
         * @param assetManager asset manager
         * @param assetName    asset name
         */
        public AssetSource(@NonNull AssetManager assetManager, @NonNull String assetName) {
            this.assetManager = assetManager;
            this.assetName = assetName;
        }

        @Override
        GifInfoHandle open() throws IOException {
            return new GifInfoHandle(assetManager.openFd(assetName));
        }
    }

    /**
     * Source that reads a file specified by given Uri.
     */
    public final static class UriSource extends InputSource {

        private final ContentResolver resolver;
        private final Uri uri;

        /**
         * Creates new source
         *
         * @param resolver content resolver
         * @param uri      URI for a GIF image
         */
        public UriSource(@Nullable ContentResolver resolver, @NonNull Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        GifInfoHandle open() throws IOException {
            // The resolver and URI are handed over as given; the resolver may be null.
            return GifInfoHandle.a(resolver, uri);
        }
    }

    /**
     * Path source.
     */
    public final static class FileSource extends InputSource {

        private final String path;

        /**
         * Creates new source
         *
         * @param file file in GIF format
         */
        public FileSource(@NonNull File file) {
            // Only the path is kept, so the file is opened again by path each time a handle is
            // made.
            this.path = file.getPath();
        }

        /**
         * Creates new source
         *
         * @param filePath a relative or absolute path to file in GIF format
         */
        public FileSource(@NonNull String filePath) {
            this.path = filePath;
        }

        @Override
        GifInfoHandle open() throws GifIOException {
            return new GifInfoHandle(path);
        }
    }

    /**
     * Byte array source.
     */
    public final static class ByteArraySource extends InputSource {

        private final byte[] bytes;

        /**
         * Creates new source
         *
         * @param bytes byte array representing GIF image
         */
        public ByteArraySource(@NonNull byte[] bytes) {
            // The array is kept by reference, so later changes to its contents are seen by handles
            // created afterwards.
            this.bytes = bytes;
        }

        @Override
        GifInfoHandle open() throws GifIOException {
            return new GifInfoHandle(bytes);
        }
    }

    /**
     * {@link java.nio.ByteBuffer} source.
     */
    public final static class DirectByteBufferSource extends InputSource {

        private final ByteBuffer byteBuffer;

        /**
         * Creates new source
         *
         * @param byteBuffer {@link ByteBuffer} representing GIF image
         */
        public DirectByteBufferSource(@NonNull ByteBuffer byteBuffer) {
            // The buffer is kept by reference, so every handle created reads from this same buffer
            // object.
            this.byteBuffer = byteBuffer;
        }

        @Override
        GifInfoHandle open() throws GifIOException {
            return new GifInfoHandle(byteBuffer);
        }
    }
}
