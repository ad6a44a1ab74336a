// Stand-in for the yzq zxing library's com.yzq.zxinglibrary.bean.ZxingConfig: the scanner's
// options, passed to CaptureActivity in the extra "zxingConfig". The stand-in scanner shows no
// camera view, so only decodeBarCode (also read bar codes, not only QR codes) has an effect.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean decodeBarCode = true;

    public void setPlayBeep(boolean playBeep) {
    }

    public void setShake(boolean shake) {
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setReactColor(int color) {
    }

    public void setFrameLineColor(int color) {
    }

    public void setScanLineColor(int color) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }

    public void setShowAlbum(boolean showAlbum) {
    }
}
