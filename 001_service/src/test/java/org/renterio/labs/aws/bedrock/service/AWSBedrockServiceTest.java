/*
 * Tests the Bedrock service from Framework against the Bedrock stand-in.
 */
package org.renterio.labs.aws.bedrock.service;

import static org.junit.Assert.*;

import org.junit.*;
import org.renterio.runtime.api.*;
import org.renterio.stubs.*;

import software.amazon.awssdk.services.bedrockruntime.model.*;

public class AWSBedrockServiceTest {

    @Test
    public void invokesTheModel() throws Exception {
        // Port 0 takes a free port. The SDK reads these properties when the cached service builds
        // its client, so they must come before the first getService call.
        System.setProperty("aws.endpointUrl", "http://127.0.0.1:" + BedrockStandIn.start(0).getAddress().getPort());
        System.setProperty("aws.region", "us-east-1");
        System.setProperty("aws.accessKeyId", "x");
        System.setProperty("aws.secretAccessKey", "x");
        var service = Framework.getService(AWSBedrockService.class);
        // The server cuts m:1 out of /model/m:1/invoke and echoes it with the request body.
        assertEquals("{\"model\":\"m:1\",\"input\":{\"a\":1}}", service.invoke("m:1", "{\"a\":1}").body().asUtf8String());
        // An empty body gets status 400, which the SDK raises as this exception.
        assertEquals(400, assertThrows(BedrockRuntimeException.class, () -> service.invoke("m:1", "")).statusCode());
    }
}
