/*
 * Declares no fields, so both constructors give an empty object, and the three-argument one
 * ignores what it is passed.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class MaterialRecipe implements Serializable {
    private static final long serialVersionUID = 1L;


    public MaterialRecipe() {
    }

    public MaterialRecipe(String arg0, BigDecimal arg1, String arg2) {
    }
}
