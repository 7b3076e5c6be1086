/*
 * Invokes Bedrock models through one runtime client built from the AWS SDK's default settings.
 */
package org.renterio.labs.aws.bedrock.service;

import software.amazon.awssdk.core.*;
import software.amazon.awssdk.services.bedrockruntime.*;
import software.amazon.awssdk.services.bedrockruntime.model.*;

public class AWSBedrockServiceImpl implements AWSBedrockService {

    private final BedrockRuntimeClient client = BedrockRuntimeClient.create();

    @Override
    public InvokeModelResponse invoke(String modelId, String body) {
        return client.invokeModel(r -> r.modelId(modelId).body(SdkBytes.fromUtf8String(body))
                .contentType("application/json").accept("application/json"));
    }
}
