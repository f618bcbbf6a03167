package ident;

import java.util.UUID;

/** A new unique id (32 hex digits), e.g. for one opening of the checkout. */
public class IdUtil {

    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
