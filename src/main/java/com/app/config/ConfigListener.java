/*
 * Empty interface with no methods; ConfigKeys keeps one as its listener field.
 */
package com.app.config;

public interface ConfigListener {

}
