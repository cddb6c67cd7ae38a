package de.raltatia.whatsinthefoto.entity;

public class Puzzle {
  /**
   * ImagePreview uses this in photo file names; for example, id 7 gives the entries "_7_1.jpg" to
   * "_7_4.jpg".
   */
  private int id;
  /**
   * Selects the zip that ImagePreview reads, named "level" plus this value plus ".zip".
   */
  private int poolId;

  private String copyright1;
  private String copyright2;
  private String copyright3;
  private String copyright4;
  private String[] copyrights;

  private String description1;
  private String description2;
  private String description3;
  private String description4;

  private String solution;

  private String mergedSolution;
  private String date;

  public int getId() {
    return id;
  }

  public int getPoolId() {
    return poolId;
  }

  public String[] getCopyrights() {
    return copyrights;
  }

  public void mergeCopyrights() {
    // A new array is made on each call, so an array returned earlier keeps the old values.
    this.copyrights = new String[4];
    this.copyrights[0] = this.copyright1;
    this.copyrights[1] = this.copyright2;
    this.copyrights[2] = this.copyright3;
    this.copyrights[3] = this.copyright4;
  }

  public String getDescription1() {
    return description1 != null ? description1 : "";
  }

  public String getDescription2() {
    return description2 != null ? description2 : "";
  }

  public String getDescription3() {
    return description3 != null ? description3 : "";
  }

  public String getDescription4() {
    return description4 != null ? description4 : "";
  }

  public String getSolution() {
    return solution;
  }

  public String getMergedSolution() {
    return mergedSolution != null ? mergedSolution : "";
  }

  public String getDate() {
    return date != null ? date : "";
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setPoolId(int poolId) {
    this.poolId = poolId;
  }

  public void setCopyright1(String copyright1) {
    this.copyright1 = copyright1;
  }

  public void setCopyright2(String copyright2) {
    this.copyright2 = copyright2;
  }

  public void setCopyright3(String copyright3) {
    this.copyright3 = copyright3;
  }

  public void setCopyright4(String copyright4) {
    this.copyright4 = copyright4;
  }

  public void setDescription1(String description1) {
    this.description1 = description1;
  }

  public void setDescription2(String description2) {
    this.description2 = description2;
  }

  public void setDescription3(String description3) {
    this.description3 = description3;
  }

  public void setDescription4(String description4) {
    this.description4 = description4;
  }

  public void setSolution(String solution) {
    this.solution = solution;
  }

  public void setMergedSolution(String mergedSolution) {
    this.mergedSolution = mergedSolution;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
