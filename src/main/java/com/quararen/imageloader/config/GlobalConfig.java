package com.quararen.imageloader.config;

/** How ImageLoader sets up its engine: the engine, its memory cache and its disk cache. */
public class GlobalConfig {
    public static class Builder {
        public String engine;
        /** Memory cache, in percent of the heap. */
        public int memoryCachePercent = 20;
        /** Disk cache, in megabytes. */
        public long diskCacheMb = 250;

        public Builder engine(String engine) {
            this.engine = engine;
            return this;
        }

        public Builder memoryCachePercent(int memoryCachePercent) {
            this.memoryCachePercent = memoryCachePercent;
            return this;
        }

        public Builder diskCacheMb(long diskCacheMb) {
            this.diskCacheMb = diskCacheMb;
            return this;
        }
    }
}
