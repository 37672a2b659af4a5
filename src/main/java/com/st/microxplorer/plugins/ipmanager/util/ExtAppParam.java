package com.st.microxplorer.plugins.ipmanager.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One parameter of an external application (an EA_... parameter of the IP): either a
 * command-line or ini-file parameter (group, comment, value), or an input/output file or folder
 * (type, source, target, and the parameters of the file generated from the source).
 */
public class ExtAppParam {

  private final String name;
  private final String group;
  private String comment = "";
  private String value = "";
  private String type = "";
  private String source;
  private String target;
  private Map<String, String> inputFileParam = new HashMap<>();

  /**
   * A command-line or ini-file parameter.
   *
   * @param name the parameter name
   * @param group the parameter group (the ini-file section)
   * @param comment the parameter comment (the ini-file key)
   * @param value the parameter value
   */
  public ExtAppParam(String name, String group, String comment, String value) {
    this.name = name;
    this.group = group;
    this.comment = comment;
    this.value = value;
  }

  /**
   * An input or output file or folder.
   *
   * @param name the parameter name
   * @param group the parameter group
   * @param type the parameter type
   * @param source the source path
   * @param target the target path
   */
  public ExtAppParam(String name, String group, String type, String source, String target) {
    this.name = name;
    this.group = group;
    this.type = type;
    this.source = source;
    this.target = target;
  }

  /**
   * An input file or folder generated from its source with the given parameters.
   *
   * @param name the parameter name
   * @param group the parameter group
   * @param type the parameter type
   * @param source the source path (template)
   * @param target the target path
   * @param inputFileParam the parameters of the generation, by name
   */
  public ExtAppParam(String name, String group, String type, String source, String target,
          HashMap<String, String> inputFileParam) {
    this(name, group, type, source, target);
    if (inputFileParam != null) {
      this.inputFileParam = inputFileParam;
    }
  }

  public String getName() {
    return name;
  }

  public String getGroup() {
    return group;
  }

  public String getComment() {
    return comment;
  }

  public String getValue() {
    return value;
  }

  public String getSource() {
    return source;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public Map<String, String> getInputFileParam() {
    return inputFileParam;
  }
}
