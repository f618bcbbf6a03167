// Stand-in for the AI scale SDK's result bean com.pospalai.bean.AiFreshTwoResult: the fields the app stores.
package com.pospalai.bean;

import java.io.Serializable;

public class AiFreshTwoResult implements Serializable {
    /** The recognised item's name (the key the mappings store as detectResult). */
    private String name;
    /** How sure the recogniser is, 0 to 1. */
    private float score;

    public AiFreshTwoResult(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
