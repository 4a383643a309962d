// Stand-in for the dictionary host, http://dictionary-host.example, in memory:
// GET /dictionary/<base>.bin serves a graph file in the format of the shipped ones (DawgGraph:
// int32 entry count, int32 root, then the entries), built from the word list that its own data
// file, dictionary-host.txt, gives for <base>; GET /dictionary/<base>.properties gives that
// file's bsize (bytes), wsize (words) and cksum (CRC32); POST /postWord (dico, word, ck) keeps
// the reported word.
package fr.garneza.mwg.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

public class DictionaryHost {
    private final Map<String, Collection<String>> words = new HashMap<>();
    private final List<String> posted = new ArrayList<>();

    DictionaryHost(StandInServer server, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            int colon = line.indexOf(':');
            if (!line.startsWith("#") && colon > 0) {
                setWords(line.substring(0, colon).trim(), List.of(line.substring(colon + 1).trim().split("\\s+")));
            }
        }
        server.server.createContext("/dictionary/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/dictionary/".length());
            Collection<String> list = words.get(name.replaceFirst("\\.(bin|properties)$", ""));
            if (list == null || !"GET".equals(exchange.getRequestMethod())) {
                StandInServer.send(exchange, 404, "");
                return;
            }
            byte[] graph = buildGraph(list);
            byte[] body = graph;
            if (name.endsWith(".properties")) {
                CRC32 crc = new CRC32();
                crc.update(graph);
                body = ("bsize=" + graph.length + "\nwsize=" + list.size() + "\ncksum=" + crc.getValue() + "\n")
                        .getBytes(StandardCharsets.ISO_8859_1);
            } else if (!name.endsWith(".bin")) {
                StandInServer.send(exchange, 404, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.endpoint("postWord", form -> {
            if (!form.containsKey("dico") || !form.containsKey("word") || !form.containsKey("ck")) {
                return null;
            }
            synchronized (posted) {
                posted.add(form.get("dico") + " " + form.get("word"));
            }
            return "{}";
        });
    }

    /** Sets the words of the graph served as base.bin (A-Z words). */
    public void setWords(String base, Collection<String> list) {
        TreeSet<String> set = new TreeSet<>();
        for (String word : list) {
            set.add(word.toUpperCase());
        }
        words.put(base, set);
    }

    /** The reports received by /postWord, each as "dico word". */
    public List<String> getPostedWords() {
        synchronized (posted) {
            return new ArrayList<>(posted);
        }
    }

    private static final class Node {
        boolean end;
        final TreeMap<Character, Node> next = new TreeMap<>();
        int start = -1;
    }

    /** A minimal graph (equal nodes merged) of A-Z words; letter code = letter - 'A'. */
    static byte[] buildGraph(Collection<String> list) {
        Node root = new Node();
        for (String word : list) {
            Node node = root;
            for (char c : word.toCharArray()) {
                node = node.next.computeIfAbsent(c, k -> new Node());
            }
            node.end = true;
        }
        List<Node> order = new ArrayList<>();
        root = merge(root, new HashMap<>(), order);
        int size = 0;
        for (Node node : order) {
            node.start = size;
            size += Math.max(1, node.next.size());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(size);
            out.writeInt(root.start);
            for (Node node : order) {
                if (node.next.isEmpty()) {
                    out.writeInt(node.start << 5 | 1 << 30 | 1 << 31);
                }
                int i = 0;
                for (Map.Entry<Character, Node> edge : node.next.entrySet()) {
                    out.writeInt((edge.getKey() - 'A') | edge.getValue().start << 5
                            | (i == 0 && node.end ? 1 << 30 : 0) | (++i == node.next.size() ? 1 << 31 : 0));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Node merge(Node node, Map<String, Node> known, List<Node> order) {
        StringBuilder key = new StringBuilder(node.end ? "1" : "0");
        for (Map.Entry<Character, Node> edge : node.next.entrySet()) {
            Node child = merge(edge.getValue(), known, order);
            edge.setValue(child);
            key.append(edge.getKey()).append(child.start).append(',');
        }
        Node same = known.putIfAbsent(key.toString(), node);
        if (same != null) {
            return same;
        }
        node.start = order.size();
        order.add(node);
        return node;
    }
}
