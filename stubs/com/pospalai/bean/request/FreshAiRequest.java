// Stand-in for the AI scale SDK's fresh-food request com.pospalai.bean.request.FreshAiRequest: a picture to name.
package com.pospalai.bean.request;

public class FreshAiRequest extends BaseAiRequest {
}
