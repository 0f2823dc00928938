/*
 * Posted with a delay by decodeGalleryImage; when run, it starts a new thread for
 * ImageDecodeRunnable, so the file read and decode happen off the posting thread.
 */
package com.weldabex.qrcode;

class ImageDecodeStarter implements Runnable {
    final String imagePath;
    final CaptureFragment fragment;

    ImageDecodeStarter(CaptureFragment fragment, String imagePath) {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        new Thread(new ImageDecodeRunnable(this)).start();
    }
}
