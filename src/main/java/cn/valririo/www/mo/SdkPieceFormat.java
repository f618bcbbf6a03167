package cn.valririo.www.mo;

import java.io.Serializable;

/** The piece format of scale barcodes (e.g. 01000). */
public class SdkPieceFormat implements Serializable {
    private String pieceFormat;

    public String getPieceFormat() {
        return pieceFormat;
    }

    public void setPieceFormat(String pieceFormat) {
        this.pieceFormat = pieceFormat;
    }

}
