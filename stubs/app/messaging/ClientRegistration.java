// Stands in for androidx.media MediaBrowserServiceCompat.ConnectionRecord (service's connections, client's messenger).
package app.messaging;

public class ClientRegistration {
    public Service service;
    public Client client;

    public static class Service {
        public java.util.Map clients;
    }

    public static class Client {
        public Object messenger;
    }
}
