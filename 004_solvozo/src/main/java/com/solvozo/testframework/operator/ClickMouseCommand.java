/*
 * Captures the arguments of the six-argument mouse click so AWTComponentOperator can hand them to
 * TestContext as one command. proceed replays them on the owner's Jemmy component operator.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.ReportSettings;

class ClickMouseCommand extends TestCommand
{
	private final int x;
	private final int y;
	private final int clickCount;
	private final int mouseButton;
	private final int modifiers;
	private final boolean forPopup;
	private final AWTComponentOperator owner;

	ClickMouseCommand(
		AWTComponentOperator owner, final int x, final int y, final int clickCount, final int mouseButton,
		final int modifiers, final boolean forPopup)
	{
		boolean previous = AWTOperator.checked;
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.clickCount = clickCount;
		this.mouseButton = mouseButton;
		this.modifiers = modifiers;
		this.forPopup = forPopup;
		// Only when reporting is enabled does construction invert the shared AWTOperator.checked
		// flag; otherwise it is left unchanged.
		if(ReportSettings.reportEnabled)
		{
			AWTOperator.checked = !previous;
		}
	}

	public void proceed()
	{
		owner.getJemmyComponentOperator().clickMouse(x, y, clickCount, mouseButton, modifiers, forPopup);
	}
}
