package app;

/** A background service the till starts with its services (ManagerApp.startServices) and stops. */
public interface ManagedService {
    void start();

    void stop();
}
