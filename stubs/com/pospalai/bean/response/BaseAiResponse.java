// Stand-in for the AI scale SDK's response base com.pospalai.bean.response.BaseAiResponse.
package com.pospalai.bean.response;

import java.io.Serializable;

public class BaseAiResponse implements Serializable {
}
