/*
 * A decoder that accepts any file and returns it unchanged, wrapped in a resource.
 */
package fileresource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(File model, Options options) {
        // Always true, so this decoder claims every file whatever the options are.
        return true;
    }

    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        // Width, height and options are ignored.
        return new FileDataFetcher(model);
    }
}
