/*
 * A resource that simply wraps a given file as its content.
 */
package fileresource;

import java.io.File;

import app.resource.SimpleResource;

public class FileDataFetcher extends SimpleResource<File> {
    public FileDataFetcher(File model) {
        super(model);
    }

}
