/*
 * Declares an empty public class with no constants or methods.
 */
package com.zenrodor.aloha.framework.comms;

public class AlohaConstants {

}
