// Stand-in support (not a library): starts the server stand-ins on 127.0.0.1 for a start run.
// Usage: StandIns [masterPort gamePort configPort]   (defaults 8443 8080 443)
// The app reaches them through its stored "config" (the config server's answer, or the one printed
// here), or the "overridden_master_url" preference; https://config-server.example (hard-coded) needs
// -Djdk.net.hosts.file mapping config-server.example to 127.0.0.1 and the config server on 443.
// Clients trust the key through javax.net.ssl.trustStore (printed), or StandInTls.trustInThisJvm().
package fr.garneza.mwg.standin;

public final class StandIns {
    public final GameServer gameServer;
    public final ConfigServer configServer;

    public StandIns(int masterPort, int gamePort, int configPort) throws Exception {
        gameServer = new GameServer(masterPort, gamePort);
        String master = gameServer.getMasterUrl();
        configServer = new ConfigServer(configPort,
                master.substring(0, master.length() - 1), master);
    }

    public void start() {
        gameServer.start();
        configServer.start();
    }

    public void stop() {
        gameServer.stop();
        configServer.stop();
    }

    public static void main(String[] args) throws Exception {
        int masterPort = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        int gamePort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int configPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        StandIns standIns = new StandIns(masterPort, gamePort, configPort);
        standIns.start();
        System.out.println("master (https): " + standIns.gameServer.getMasterUrl());
        System.out.println("game (http):    " + standIns.gameServer.getGameUrl());
        System.out.println("config (https): " + standIns.configServer.getUrl() + "getConfig");
        System.out.println("config:         " + standIns.configServer.getConfig());
        System.out.println("trust store:    " + StandInTls.keyStore() + " (PKCS12, password "
                + StandInTls.PASSWORD + ")");
        Thread.currentThread().join();
    }
}
