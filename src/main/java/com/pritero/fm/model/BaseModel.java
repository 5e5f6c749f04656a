/*
 * Empty base type with a no-argument constructor and no state.
 */
package com.pritero.fm.model;

public class BaseModel {

    public BaseModel() {
    }
}
