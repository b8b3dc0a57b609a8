package myCommon;

/**
 * The search form's values: SearchPanel.buildQuery writes them and StatusUpdater.showStatus puts
 * them back into the form, in the same order. Each option is a "="-joined string whose first
 * field is the 0/1 enabled flag.
 */
public class StatusData {
	/** The search hint text. */
	public String text;
	/** 0 = no target, 1 = files only, 2 = folders only, 3 = both. */
	public int state;
	/** Name filter: enabled=text=caseSensitive. */
	public String optionOne;
	/** Size filter: enabled=value=compare=unit. */
	public String optionTwo;
	/** Extension filter: enabled=extensions. */
	public String optionThree;
	/** Date filter: enabled=Y=M=D=Y=M=D. */
	public String optionFour;

	public StatusData(String text, int state, String optionOne, String optionTwo,
			String optionThree, String optionFour) {
		this.text = text;
		this.state = state;
		this.optionOne = optionOne;
		this.optionTwo = optionTwo;
		this.optionThree = optionThree;
		this.optionFour = optionFour;
	}
}
