package com.base.bean;

import java.io.Serializable;

/**
 * Base of plain data beans.
 */
public class Data implements Serializable {
}
