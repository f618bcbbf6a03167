package dispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The area-domain configs of the dispatch feature, as loaded by GlobalConfig.loadAreaDomains:
 * setAreaDomains(configs) takes the current list.
 */
public class DomainDispatcher {

    private static final List<Object> areaDomains = new ArrayList<>();

    public static synchronized void setAreaDomains(List<?> configs) {
        areaDomains.clear();
        areaDomains.addAll(configs);
    }

    public static synchronized List<Object> getAreaDomains() {
        return new ArrayList<>(areaDomains);
    }
}
