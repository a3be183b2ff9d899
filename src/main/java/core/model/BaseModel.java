/*
 * Declares an empty model base that inherits CoreModel's JSON toString.
 */
package core.model;

public class BaseModel extends CoreModel {

}
