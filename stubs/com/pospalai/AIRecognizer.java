// Stand-in for the AI scale SDK's result codes (com.pospalai.AIRecognizer; a JNI library no registry serves).
package com.pospalai;

public class AIRecognizer {
    /** What the recogniser's calls return when they worked (CAIRecognizer's init, recognize, extractFeature). */
    public static final int SUCCESS = 1;
}
