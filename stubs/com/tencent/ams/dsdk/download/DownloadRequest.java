// Stand-in for the ad SDK's dynamic engine downloader: what to download and where to.
package com.tencent.ams.dsdk.download;

public class DownloadRequest {

    final String url;

    final String fileMd5;

    final String folder;

    final String name;

    final int maxRetryCount;

    DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.fileMd5 = builder.fileMd5;
        this.folder = builder.folder;
        this.name = builder.name;
        this.maxRetryCount = builder.maxRetryCount;
    }

    public static class Builder {

        private String url;

        private String fileMd5;

        private String folder;

        private String name;

        private int maxRetryCount = 1;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
            return this;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
