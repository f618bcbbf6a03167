// Stand-in for the AI scale SDK's result bean com.pospalai.bean.AiFreshTwoResult: the fields the app stores.
package com.pospalai.bean;

import java.io.Serializable;

public class AiFreshTwoResult implements Serializable {
}
