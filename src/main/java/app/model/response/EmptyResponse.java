/*
 * Serializable response type with no fields of its own.
 */
package app.model.response;

import java.io.Serializable;

public class EmptyResponse implements Serializable {
}
