// Stand-in support (not a library): the form server that log/CrashReporter posts its crash reports
// to, https://docs.google.com/spreadsheet/formResponse (port 443; stubs/hosts maps the name to
// 127.0.0.1). It keeps each posted form, its fields as sent, in memory for its operator to read,
// and answers with a plain page, as a form does.
package fr.garneza.mwg.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReportForms {
    private final List<Map<String, String>> forms = new ArrayList<>();
    private final StandInServer server;

    public CrashReportForms() throws Exception {
        this(new StandInServer(443, true) {
        });
    }

    /** Serves the form on the given https server (port 443), which may serve other paths too. */
    public CrashReportForms(StandInServer server) {
        this.server = server;
        server.server.createContext("/spreadsheet/formResponse", exchange -> {
            Map<String, String> form = StandInServer.parseForm(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (forms) {
                forms.add(form);
            }
            StandInServer.send(exchange, 200, "<html><body>Your response has been recorded.</body></html>",
                    "text/html; charset=UTF-8");
        });
    }

    /** The forms posted so far, oldest first, each with its fields as sent. */
    public List<Map<String, String>> getForms() {
        synchronized (forms) {
            return new ArrayList<>(forms);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
