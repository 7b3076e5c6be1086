/*
 * Stand-in for the AWS Bedrock runtime on 127.0.0.1: echoes POST /model/{modelId}/invoke, 400 if empty.
 */
package org.renterio.stubs;

import java.io.*;
import java.net.*;

import com.sun.net.httpserver.*;

public final class BedrockStandIn {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/model/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes());
            // Echoes the body for any model id, checking no signature; Bedrock runs that model and
            // verifies signatures.
            byte[] answer = (body.isEmpty() ? "{\"message\":\"The request needs a body\"}"
                    : "{\"model\":\"" + path.substring(7, path.length() - 7) + "\",\"input\":" + body + "}").getBytes();
            exchange.sendResponseHeaders(body.isEmpty() ? 400 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
