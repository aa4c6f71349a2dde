package com.lanvenex.aiagent.base.http.dto;

import androidx.annotation.Keep;

/**
 * Base of the response classes that Gson maps from the agent's http answers.
 */
@Keep
public class BaseDTO {
}
