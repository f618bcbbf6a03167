package controller;

/** Extra screen features the home screen may attach; released when the home screen closes. */
public class ExtraController {

    public void destroy() {
    }
}
