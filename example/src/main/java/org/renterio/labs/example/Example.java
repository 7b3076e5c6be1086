/*
 * Runs each job from the command line, doing the host's part and no more.
 */
package org.renterio.labs.example;

import java.nio.file.*;
import java.util.*;

import jakarta.json.*;
import org.renterio.ecm.core.api.*;
import org.renterio.ecm.core.search.*;
import org.renterio.ecm.core.search.client.opensearch2.*;
import org.renterio.ecm.platform.query.core.*;
import org.renterio.labs.aws.bedrock.service.*;
import org.renterio.labs.custom.page.providers.vector.*;
import org.renterio.labs.indd.rendition.service.*;
import org.renterio.runtime.api.*;
import org.renterio.runtime.opensearch2.*;
import org.renterio.runtime.opensearch2.client.*;

public final class Example {

    /**
     * Arguments: search <json> <vector field> <v1,v2,...> <k> <min score> [nxql] [terms field];
     * bedrock <model id> <body>; pages <indd> <folder>; pdf <indd> <pdf>.
     */
    public static void main(String[] args) {
        try {
            // Fetched before the switch, so every command loads the rendition service first.
            var indd = Framework.getService(InDesignRenditionService.class);
            switch (args[0]) {
                case "search" -> search(args);
                case "bedrock" -> System.out.println(
                        Framework.getService(AWSBedrockService.class).invoke(args[1], args[2]).body().asUtf8String());
                case "pages" -> {
                    for (var page : indd.getPagesAsImages(read(args[1]))) {
                        // Files.write returns the path, so each page-N.jpg path is printed.
                        System.out.println(Files.write(Path.of(args[2], page.filename()), page.bytes()));
                    }
                }
                case "pdf" -> System.out.println(Files.write(Path.of(args[2]), indd.generatePdf(read(args[1])).bytes()));
                default -> throw new IllegalArgumentException("Unknown command " + args[0]);
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    static Blob read(String file) throws Exception {
        // No MIME type is set; the path as typed becomes the filename used in error messages.
        return new Blob(Files.readAllBytes(Path.of(file)), null, file);
    }

    static void search(String[] args) throws Exception {
        var client = new OpenSearchClient();
        for (var value : Json.createReader(Files.newBufferedReader(Path.of(args[1]))).readArray()) {
            var doc = value.asJsonObject();
            Map<String, Object> source = new HashMap<>();
            // Arrays become lists of Double; a string keeps its text and any other value its JSON
            // text, so "size": 3 is stored as "3".
            doc.forEach((name, field) -> source.put(name, field instanceof JsonArray array
                    ? array.stream().map(number -> Double.valueOf(number.toString())).toList()
                    : doc.getString(name, field.toString())));
            // getString throws if id is missing or not a string, which ends the run through the
            // catch in main.
            client.index(doc.getString("id"), new JsonTDoc(source));
        }
        // Registered under the same "default" id that the request below names.
        Framework.getService(OpenSearchClientService.class).clients.put("default", client);
        String[] numbers = args[3].split(",");
        float[] vector = new float[numbers.length];
        for (int i = 0; i < vector.length; i++) {
            vector[i] = Float.parseFloat(numbers[i]);
        }
        // Without a terms field the aggregate stays out of the query, so its buckets stay empty
        // and no bucket line prints.
        var terms = new AggregateTerm("terms", args.length > 7 ? args[7] : null);
        var query = new SearchQuery(args.length > 6 ? args[6] : "", args.length > 7 ? List.of(terms) : List.of());
        var searchClient = new OpenSearchSearchClient(Map.of("default", "documents"));
        VectorSearchEngines.forClient(searchClient).search(new VectorSearchRequest(searchClient, query, "default", args[2],
                vector, Integer.parseInt(args[4]), Float.parseFloat(args[5])))
                .hits().forEach(hit -> System.out.println("hit " + hit.id() + " " + hit.score()));
        terms.getBuckets().forEach(b -> System.out.println("bucket " + b.key() + " " + b.docCount()));
    }
}
