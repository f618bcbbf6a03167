package cn.valririo.www.vo;

import java.io.Serializable;

public class SubsidyAmount implements Serializable {
}
