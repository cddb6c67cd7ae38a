package de.raltatia.whatsinthefoto.entity;

/**
 * Represents a picture and its related words.
 */
public class Photo {
    private int id;
    private int poolId;

    private String[] copyrights;
    private String copyright1;
    private String copyright2;
    private String copyright3;
    private String copyright4;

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

    public String getCopyright1() {
		return copyright1;
	}

	public String getCopyright2() {
		return copyright2;
	}

	public String getCopyright3() {
		return copyright3;
	}

	public String getCopyright4() {
		return copyright4;
	}

	/**
	 * Each call builds a new array from the current field values, so it must run again after those
	 * fields change.
	 */
	public void mergeCopyrights() {
		copyrights = new String[4];
		copyrights[0] = copyright1;
		copyrights[1] = copyright2;
		copyrights[2] = copyright3;
		copyrights[3] = copyright4;
	}

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDescription3() {
        return description3;
    }

    public String getDescription4() {
        return description4;
    }

    public String getSolution() {
        return solution;
    }

    public String getMergedSolution() {
        return mergedSolution;
    }

    public String getDate() {
        return date;
    }

}
