package com.appnext.appnextsdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ImageDownloader {

    /**
     * A stream whose skip goes on until it has skipped all it was asked to or the stream ends,
     * since a network stream may skip fewer bytes than asked, and BitmapFactory stops there.
     */
    static class SkipInputStream extends FilterInputStream {

        SkipInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = 0;
            while (skipped < n) {
                long step = in.skip(n - skipped);
                // A zero skip need not mean the end of the stream, so one byte is read to tell,
                // and it counts as one skipped byte.
                if (step == 0) {
                    if (read() < 0) {
                        // At the end of the stream the shorter count is returned instead of
                        // looping forever.
                        break;
                    }
                    step = 1;
                }
                skipped += step;
            }
            return skipped;
        }
    }
}
