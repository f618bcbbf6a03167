package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One row of a recognised (OCR) table: cell 0 holds the row name, the others the values of the columns. */
public class OcrTableColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> data;

    public OcrTableColumn() {
        this(0);
    }

    /** A row of size empty cells. */
    public OcrTableColumn(int size) {
        data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            data.add("");
        }
    }

    public String getData(int index) {
        return data.get(index);
    }

    public void update(int index, String value) {
        data.set(index, value);
    }

    /** Inserts an empty cell at index (a column was inserted there). */
    public void addColumn(int index) {
        data.add(index, "");
    }
}
