// Stand-in support (not a library): the game server and the config server that points the app at it,
// on 127.0.0.1, for the start run (AppStart). The app reaches them through its stored "config" (the
// config server's answer), or the "overridden_master_url" preference; https://config-server.example
// (hard-coded) needs -Djdk.net.hosts.file mapping it to 127.0.0.1 and the config server on 443.
// Clients trust the key through StandInTls.trustInThisJvm().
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
}
