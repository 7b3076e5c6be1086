/*
 * Contract for sending a request body to a Bedrock model by its id.
 */
package org.renterio.labs.aws.bedrock.service;

import software.amazon.awssdk.services.bedrockruntime.model.InvokeModelResponse;

public interface AWSBedrockService {
    
    InvokeModelResponse invoke(String modelId, String body);
    
}
