/*
 * Binds BaseModel's type parameter to String and adds nothing else.
 */
package com.dorsano.net.model;

public class PrePayAliMode extends BaseModel<String>{
}
