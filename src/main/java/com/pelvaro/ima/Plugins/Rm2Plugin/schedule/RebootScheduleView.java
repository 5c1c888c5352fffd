/*
 * Provides a plugin page for viewing and editing a reboot schedule. The page has an on/off check
 * box, a start date and time, and a repeat interval chosen from a fixed list or entered as custom
 * weeks and days. The constructor builds the Swing layout and, outside preview mode, creates a
 * RebootScheduleDocument that supplies a page section and holds the stored schedule. The host
 * later calls onEnabledChanged: with true it copies the document's values into the controls, and
 * with false it reads the controls back, moves a past start forward by whole intervals and saves
 * through the document. Listener classes in the same package reach the private controls through
 * the static accessors at the end.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.LaunchData;
import com.pelvaro.ima.Ext.Framework.DataTypes.PageContainer;
import com.pelvaro.ima.Ext.Framework.DataTypes.PageDescriptor;
import com.pelvaro.ima.Ext.Framework.DataTypes.LiveData;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.pages.PluggablePage;
import com.pelvaro.ima.Ext.Framework.tabs.TabListener;
import com.pelvaro.ima.Ext.Widgets.datetime.DateTimeField;
import com.pelvaro.ima.Ext.Widgets.numeric.NumberField;
import com.pelvaro.ima.Ext.Widgets.preview.SchedulePreviewPanel;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.controls.combo.IntervalComboBox;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.GridLayoutEx;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.RebootSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

/**
 * Registered with PageDescriptor as both of its callback arguments; the ActionListener and
 * TabListener methods below do nothing or simply return true.
 */
public class RebootScheduleView extends PluggablePage
implements ActionListener, TabListener
{
	
	/**
	 * Handed to the page container in addToPage; it carries the help topic and, outside preview
	 * mode, the document's section.
	 */
	private PageDescriptor pageHost;		
	/**
	 * Stays null in preview mode, which is why onEnabledChanged returns before touching it there.
	 */
	private RebootScheduleDocument  scheduleModel;
	
	/**
	 * Fixed at construction from the launch data; when false, updateState and onEnabledChanged
	 * disable every editable control.
	 */
	private boolean canEdit  = false;	
	private int rebootMode;
	
	/**
	 * The index order matters: 0 is the custom entry, 1 to 6 are one to six days and 7 to 16 are
	 * one to ten weeks, and getIntervalDays and setInterval convert between index and day count on
	 * that basis. It is declared before intervalCombo so the array already exists when the combo's
	 * initializer runs.
	 */
	private String[] intervalLabels = { Messages.getString("REBOOT_SCHDL_INTERVAL_CUST"), Messages.getString("REBOOT_SCHDL_ONE_DAY"),
	                                    Messages.getString("REBOOT_SCHDL_TWO_DAYS"), Messages.getString("REBOOT_SCHDL_THREE_DAYS"),
	                                    Messages.getString("REBOOT_SCHDL_FOUR_DAYS"), Messages.getString("REBOOT_SCHDL_FIVE_DAYS"),
	                                    Messages.getString("REBOOT_SCHDL_SIX_DAYS"), Messages.getString("REBOOT_SCHDL_ONE_WEEK"),
	                                    Messages.getString("REBOOT_SCHDL_TWO_WEEKS"),Messages.getString("REBOOT_SCHDL_THREE_WEEKS"),
	                                    Messages.getString("REBOOT_SCHDL_FOUR_WEEKS"), Messages.getString("REBOOT_SCHDL_FIVE_WEEKS"),
	                                    Messages.getString("REBOOT_SCHDL_SIX_WEEKS"), Messages.getString("REBOOT_SCHDL_SEVEN_WEEKS"),
	                                    Messages.getString("REBOOT_SCHDL_EIGTH_WEEKS"),Messages.getString("REBOOT_SCHDL_NINE_WEEKS"),
	                                    Messages.getString("REBOOT_SCHDL_TEN_WEEKS")
	                                  };

	// View Components
	private JPanel contentPanel     = new JPanel();
	private JPanel explanationPanel = new JPanel();
	private JPanel statusPanel      = new JPanel();
    private JPanel timePanel        = new JPanel();
    private JPanel buttonPanel      = new JPanel();

    // Layout managers
    final static GridBagConstraints labelConstraints = new GridBagConstraints();
    final static GridBagConstraints indentedConstraints;
    final static GridBagConstraints remainderConstraints;

	private GridLayoutEx contentLayout     = new GridLayoutEx(0, 10, 10, true, false);
	private GridLayoutEx explanationLayout = new GridLayoutEx();
	private FlowLayout   statusLayout      = new FlowLayout(FlowLayout.LEFT);
	private GridBagLayout timeLayout       = new GridBagLayout();
    private BorderLayout buttonLayout      = new BorderLayout();
	
	// UI Components inside Schedule status panel
	private JCheckBox statusCheckBox;
	
	// UI Components inside Schedule time panel
	private JLabel startDateLabel;
    private JLabel timeLabel;
	private JLabel everyLabel; 
	private JLabel customLabel;
	private JLabel weeksLabel;
	private JLabel daysLabel;
	
	private DateTimeField startDateField = new DateTimeField(14);
    private DateTimeField timeField = new DateTimeField(48);
    private IntervalComboBox intervalCombo = new IntervalComboBox(this.intervalLabels);
    private NumberField weeksSpinner;
    private NumberField daysSpinner;
	
	// UI components of Button Panel
	JButton applyButton;
	SchedulePanel infoPanel;
	JButton messageButton;
	
	private boolean isPreview = LicenseUtil.isPreviewMode();
	

	static {
	    // These are shared by every instance: labels sit at the west edge at natural size,
	    // indentedConstraints adds a wider left inset for fields, and remainderConstraints ends a
	    // grid row and takes all spare width.
	    labelConstraints.anchor = GridBagConstraints.WEST;
	    labelConstraints.fill = GridBagConstraints.NONE;
	    labelConstraints.insets = new Insets(5, 5, 5, 5);
	    labelConstraints.weightx = 0;
	    // Cloning after the common settings are in place lets each variant inherit them and change
	    // only one or two fields.
	    indentedConstraints = (GridBagConstraints)labelConstraints.clone();
	    indentedConstraints.insets = new Insets(5, 10, 5, 5);
	    
	    remainderConstraints = (GridBagConstraints)labelConstraints.clone();
	    remainderConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    remainderConstraints.weightx = 1.0;
	}
	
	/**
	 * Field initializers, including isPreview and the control objects, have already run when
	 * initLayout is called, so it can branch on preview mode and place the controls. The document
	 * is created afterwards, and setView gives it a reference back to this page.
	 */
	public RebootScheduleView(LaunchData launchData)
	{
		Messages plugin = Messages.getInstance();
		canEdit  = Messages.isEditable(launchData);
		rebootMode = RebootSettings.getRebootMode(launchData);
		initLayout();
		
		pageHost = new PageDescriptor(plugin,Messages.getString("REBOOT_SCHDL_TITLE"),this,this);
		pageHost.setHelpTopic("rmsReboot_Schedule");
		
		// The reboot schedule data is only loaded when not in preview mode.
		if(!isPreview)
		{
			scheduleModel = new RebootScheduleDocument(launchData);
			scheduleModel.addView(this);
			LiveData section = scheduleModel.createLiveData();
			section.setRefreshType(20);
			pageHost.setLiveData(section);			
		}
		
	}
	/**
	 * Adds this page's descriptor to the given container.
	 */
	public void addToPage(PageContainer page)
	
	{
		page.addPage(pageHost);
	}
	
	/**
	 * Pluggable method invoked when the page becomes active
	 */
	public void onActivate()
	{
		
	}

	/**
	*	Disables the controls when the user may not edit the schedule.
	*/
	public void updateState()
	{
		// This only disables; nothing here re-enables controls, so a read-only page stays off
		// after this call.
		if(!canEdit && !isPreview)
			disableControls();
	}
    
	/**
	 * Check validity
	 */
	public boolean isPageValid()
	{
		return true;
	}	
	
	
	/**
	 * When true, loads the schedule into the controls; when false, stores
	 * the values of the controls into the schedule.
	 */
	public void onEnabledChanged(boolean enabled)
	{
		// In preview mode no document exists, so neither loading nor saving is attempted.
		if (this.isPreview) {
			return;
		}
		
		if (enabled) 
		{
			// If the document has not loaded, the else branch disables the controls, and the save
			// branch below is skipped as well, so nothing typed would be stored.
			if (scheduleModel.isLoaded()) 
			{
				// Set values available from scheduleModel.
				setStatusSelected(scheduleModel.isEnabled());
				setStartDate(scheduleModel.getDay(), scheduleModel.getMonth(), scheduleModel.getYear());
				setTime(scheduleModel.getHour(), scheduleModel.getMinute());
				// setInterval can re-enable the custom spinners, so the disabling for a
				// switched-off schedule must run after it.
				setInterval(scheduleModel.getInterval());
				
				if(!scheduleModel.isEnabled()) {
				     setDateTimeEnabled(false);
				     setIntervalEnabled(false);
				}
				
				// This is applied last so that read-only users end up with everything disabled,
				// whatever the branches above did.
				if(!canEdit)
			        disableControls();
			}
			else
			{
				disableControls();
			}
		} 
		else if(scheduleModel.isLoaded()) 
		{
		    // Checking whether the user entered date and time is less than the current one. 
		    GregorianCalendar currentDate = new GregorianCalendar();
		    // Built from the controls' values with seconds left at zero; getMonth is passed
		    // straight through as the Calendar month argument.
		    GregorianCalendar userDefinedDate = new GregorianCalendar(getYear(), getMonth(), getDay(), getHour(), getMinute()); 
		    
		    // A past start only matters when the schedule is on; a disabled schedule is saved with
		    // its date unchanged. For example, a start ten days ago with a 7-day interval steps
		    // once to three days ago, which is still past, then to four days ahead, keeping the
		    // same time of day.
		    if(isScheduleEnabled() && userDefinedDate.getTime().compareTo(currentDate.getTime()) < 0)
		    {
		        // The original date and time are formatted here, before the loop changes
		        // userDefinedDate, so the warning can show both the old and the new date.
		        String originalDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(userDefinedDate.getTime());
                String originalTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(userDefinedDate.getTime());
                
		        // calculate the next possible date
		        do{
	                // add the days interval
	                userDefinedDate.add(Calendar.DAY_OF_MONTH, getIntervalDays());
	            }while(userDefinedDate.getTime().compareTo(currentDate.getTime()) < 0);
                
                // show the warning message
                showDateWarning(originalDate, DateFormat.getDateInstance(DateFormat.MEDIUM).format(userDefinedDate.getTime()), originalTime);
		    }
		    
		    // This saves the possibly advanced date rather than the one shown in the controls, so
		    // the two can differ until the next load. getIntervalDays is called again here and may
		    // reset empty custom spinners to one week.
		    scheduleModel.setSchedule(Messages.getUserName(),
					isScheduleEnabled(), getIntervalDays(), 
					userDefinedDate.get(java.util.Calendar.DAY_OF_MONTH), 
			        userDefinedDate.get(java.util.Calendar.MONTH),
					userDefinedDate.get(java.util.Calendar.YEAR), 
					userDefinedDate.get(java.util.Calendar.HOUR_OF_DAY),
					userDefinedDate.get(java.util.Calendar.MINUTE));
		    scheduleModel.saveChanges();

		}
	}
	public void showDateWarning(String originalDate, String nextDate, String originalTime) {
	    // The start time fills both the first and third placeholders, with the original date
	    // second and the moved-forward date fourth.
	    String errMsg = Messages.formatString("REBOOT_SCHDL_DATE_WARNING_MSG", new String[]{originalTime, originalDate, originalTime, nextDate});
	    MessageBox.getInstance().showMessage(this, errMsg, Messages.getString("REBOOT_SCHDL_DATE_WARNING_TITLE"),
		    JOptionPane.WARNING_MESSAGE);
	}
	
	public boolean validate(boolean preSave)
	{
		return true;
	}
	
	/**
	 * In preview mode the build methods never run, so the check box, labels, spinners and buttons
	 * are created only in the editing layout.
	 */
	public void initLayout()
	{
		if(isPreview) {
			// Set the layout of the panel
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			
			// Show a Preview Panel
	        SchedulePreviewPanel previewPnl = new SchedulePreviewPanel(Messages.getInstance());
	        
	        Dimension size = previewPnl.getPreferredSize();
	        
	        // Enforce a minimum size
	        if(size.width < 400) {
	            size.width = 400;
	        }
	        if(size.height < 100) {
	            size.height = 100;
	        }
	        previewPnl.setPreferredSize(size);
	        
	        this.add(previewPnl);

		} else {
			
			this.setLayout(new BorderLayout());
			buildContent();
	        this.add(this.contentPanel, BorderLayout.CENTER);
		}
        
	}
	
	/**
	 * Build the components to display others on the panel
	 *
	 */
	public void buildContent()
	{
		// Set the Layout of the Content Panel
		this.contentPanel.setLayout(this.contentLayout);
		
		// Construct the component parts of the Content Panel and
		// add them to it.
		this.contentPanel.setPreferredSize(new Dimension(500, 470));
		
		// The build calls fill the child panels. The order of the add calls below fixes their
		// order in contentLayout.
		buildExplanation();
		buildStatus();
		buildTimeControls();
		buildButtons();
        
        this.contentPanel.add(ComponentFactory.createInsetPanel(this.explanationPanel, 0, 2, 0, 2));
        this.contentPanel.add(this.statusPanel);
        this.contentPanel.add(this.timePanel);
        this.contentPanel.add(this.buttonPanel);
	}	

	public void buildExplanation()
	{
		this.explanationPanel.setLayout(this.explanationLayout);
		this.explanationPanel.setBorder(new TitledBorder(""));
		
		// Load explanation text from a resource
        String explanation = Messages.getString("REBOOT_SCHDL_EXPLANATORY_TEXT");
        
        WrappedLabel label = new WrappedLabel(explanation);
        
        this.explanationPanel.add(label);
	}
	
	public void buildStatus()
	{
		// Figure out Status panel layout
		this.statusPanel.setLayout(this.statusLayout);
		this.statusPanel.setBorder(new TitledBorder(Messages.getString("REBOOT_SCHDL_STATUS_TITLE")));
		
		// Create components that appear inside the Status panel
		this.statusCheckBox = ComponentFactory.createCheckBox("REBOOT_SCHDL_STATUS");
		// Toggling the box is handled by ScheduleToggleListener, which is given this view.
		this.statusCheckBox.addActionListener(new ScheduleToggleListener(this));
		
		// Add the components to statusPanel
		this.statusPanel.add(this.statusCheckBox);
	}
    
	/**
	 * Build the time controls
	 */
	public void buildTimeControls()
	{
	    String title = Messages.getString("REBOOT_SCHDL_TIME_TITLE");
	    
	    // Set the layout and border of timePanel
		this.timePanel.setLayout(this.timeLayout);
		this.timePanel.setBorder(new TitledBorder(title));
		
		JPanel weeksPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel daysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		startDateLabel = ComponentFactory.createLabel("REBOOT_SCHDL_START_DATE", this.startDateField);
	    // Each accessible name starts with the group title, so a screen reader announces which
	    // section a field belongs to.
	    this.startDateField.setAccessibleName(title + " " + startDateLabel.getText());
	    
	    timeLabel = ComponentFactory.createLabel("REBOOT_SCHDL_TIME", this.timeField);
	    this.timeField.setAccessibleName(title + " " + timeLabel.getText());	    
	    
	    everyLabel = ComponentFactory.createLabel("REBOOT_SCHDL_EVERY", this.intervalCombo);
	    this.intervalCombo.getAccessibleContext().setAccessibleName(title + " " + everyLabel.getText());
	    	    
	    NumberFormat format = NumberFormat.getInstance();
        // One integer-only format instance is shared by both spinners, so whole numbers are the
        // only parsed input.
        format.setParseIntegerOnly(true);	    
	    weeksSpinner = new NumberField(0, 3, format, 1, 99);
	    daysSpinner = new NumberField(0, 3, format, 0, 6);
	    	    
	    customLabel = ComponentFactory.createLabel("REBOOT_SCHDL_CUSTOM", this.weeksSpinner);
	    
	    weeksLabel = new JLabel(Messages.getString("REBOOT_SCHDL_INTERVAL_WEEKS"));
	    daysLabel = new JLabel(Messages.getString("REBOOT_SCHDL_INTERVAL_DAYS"));

	    weeksSpinner.getAccessibleContext().setAccessibleName(title + " " + customLabel.getText() + ": " + weeksLabel.getText() );
	    daysSpinner.getAccessibleContext().setAccessibleName(title + " " + customLabel.getText() + ": " + daysLabel.getText() );    
	    
	    // Add listeners to the Time Panel components
	    this.intervalCombo.addActionListener(new ComboSelectionListener(this));
	    this.weeksSpinner.addFocusListener(new MinValueFocusListener(this));
	    this.daysSpinner.addFocusListener(new ZeroValueFocusListener(this));
	    // Add the inner panels
	    weeksPanel.add(weeksSpinner);
	    weeksPanel.add(weeksLabel);
	    
	    daysPanel.add(daysSpinner);
	    daysPanel.add(daysLabel);
	    
	    // Each row is a label, a field with the wider left inset, and a separator under
	    // remainderConstraints that closes the row and takes the spare width.
	    this.timePanel.add(this.startDateLabel, labelConstraints);
        this.timePanel.add(this.startDateField, indentedConstraints);
	    timePanel.add(new JSeparator(), remainderConstraints); // separator
	    this.timePanel.add(this.timeLabel, labelConstraints);
	    this.timePanel.add(this.timeField, indentedConstraints);
	    timePanel.add(new JSeparator(), remainderConstraints); // separator
	    this.timePanel.add(this.everyLabel, labelConstraints);
        this.timePanel.add(this.intervalCombo, indentedConstraints);
	    timePanel.add(new JSeparator(), remainderConstraints); // separator
	    this.timePanel.add(this.customLabel, labelConstraints);
        this.timePanel.add(weeksPanel, labelConstraints);
	    timePanel.add(new JSeparator(), remainderConstraints); // separator
	    // This separator fills the empty first cell, so daysPanel lands in the same column as
	    // weeksPanel on the row above.
	    timePanel.add(new JSeparator(), labelConstraints); // separator
	    this.timePanel.add(daysPanel, labelConstraints);
	    timePanel.add(new JSeparator(), remainderConstraints); // separator
	}	
	
    /**
     * Reached only through triggerMultiServerWarning; nothing else in this class calls it.
     */
    private void showMultiServerWarning() {
    	String message = Messages.getString("REBOOT_SCHDL_MULTI_SRVR_LIC_WARNING");
		String title = Messages.getString("REBOOT_SCHDL_TITLE");
		MessageBox.getInstance().showDialog(message, title, JOptionPane.WARNING_MESSAGE);
		
	}
    
	public void buildButtons()
	{
		// Set button panel layout to BorderLayout
		this.buttonPanel.setLayout(this.buttonLayout);
		
		// initialize the buttons            
		this.applyButton = ComponentFactory.createButton("REBOOT_SCHDL_APPLY_ACTION");
		this.applyButton.addActionListener(new ServerRefreshListener(this));
		
		this.messageButton = ComponentFactory.createButton("REBOOT_SCHDL_MESSAGE_CHANGE_ACTION");
        
		// The message button works only when this check returns exactly 1; any other result leaves
		// the button disabled with no listener attached.
		boolean isValidFeatureForSG = (LicenseUtil.getSupportLevel(0, 
                (short) 23,
                (short) 4) == 1);
		
		if(isValidFeatureForSG) 
		{
			this.messageButton.addActionListener(new MessageDialogOpenListener(this));
		} 
		else 
		{
			this.messageButton.setEnabled(false);
		}
		
		// Add buttons to Button Panel
		this.buttonPanel.add(this.applyButton, BorderLayout.WEST);
		this.buttonPanel.add(this.messageButton, BorderLayout.EAST);
	}
	
	/**
	 * Implementation of ActionListener interface  
	 */
	public void actionPerformed(ActionEvent ae) {
		
	}
	
	/**
	 * Pluggable method called so that this page can handle special processing for the creation of tabs.
	 *
	 */
	public void tabCreated(String tabName, LaunchData launchData) {
	}

	/**
	 * Pluggable method called so that this page can handle special processing for the changing of tabs.
	 *
	 * @return always true
	 */
	public boolean canChangeTab(String tabName, LaunchData launchData) {
		return true;
	}

	/**
	 * Pluggable method called so that this page can handle special processing for the changing of tabs.
	 *
	 */
	public void tabSelected(String tabName, LaunchData launchData) {
	}

	/**
	 * Pluggable method called so that this page can handle special processing for the changing of tabs.
	 *
	 */
	public void tabDeselected(String tabName, LaunchData launchData) {
	}
	
	/**
	 * Returns the dialog information as <code>String</code>
	 */	
	public String toString()
	{
		return "AlarmDataCaptureScheduleView: ";
	}
	
	/** Helper method to disable UI components */
	private void disableControls()
	{
	    // Covers the check box, Apply and both control groups; it is used for read-only users and
	    // when the document has not loaded.
	    this.statusCheckBox.setEnabled(false);
	    applyButton.setEnabled(false);
	    setDateTimeEnabled(false);
	    setIntervalEnabled(false);
	}
	
    //The below set of methods are API's to set the schedule UI controls
	//----------------------------------------------------------------
	public void setIntervalEnabled(boolean enable)
	{
	    // Affects only the custom weeks and days controls; the interval combo itself is switched
	    // by setDateTimeEnabled.
	    customLabel.setEnabled(enable);
	    weeksLabel.setEnabled(enable);
	    daysLabel.setEnabled(enable);
	    weeksSpinner.setEnabled(enable);
	    daysSpinner.setEnabled(enable);
	}
	
	public void setDateTimeEnabled(boolean enable)
	{
	    startDateLabel.setEnabled(enable);
	    timeLabel.setEnabled(enable);
	    everyLabel.setEnabled(enable);
	    startDateField.setEnabled(enable);
	    timeField.setEnabled(enable);
	    intervalCombo.setEnabled(enable);
	}
	
	public void setStatusSelected(boolean isSelected)
	{
	    statusCheckBox.setSelected(isSelected);
	}
	
	public void setStartDate(int day, int month, int year)
	{
	    startDateField.setDay(day);
	    startDateField.setMonth(month);
	    startDateField.setYear(year);
	}
	
	public void setTime(int hours, int minutes)
	{
	    timeField.setHour(hours);
	    timeField.setMinute(minutes);
	}
	
	public void setInterval(int days)
	{
	    // Worked examples: 0 selects Custom with 1 week and 0 days; 5 selects index 5; 14 gives
	    // weeks 2 and index 8; 84 gives weeks 12, which has no list entry, so Custom shows 12 and
	    // 0; 10 gives Custom with 1 week and 3 days.
	    int weeks = days / 7;
	    int daysLeft = days % 7;
	    
	    // Zero has no list entry, so it shows as Custom with the same 1-week, 0-day values that
	    // getIntervalDays falls back to.
	    if(days == 0){
	        this.intervalCombo.setSelectedIndex(0);
	        setIntervalEnabled(true);
	        weeksSpinner.setIntValue(1);
	        daysSpinner.setIntValue(0);
	    }
	    else if(weeks == 0){
	        // Indices 1 to 6 are the day entries, so daysLeft is used as the index directly; the
	        // spinners are reset and disabled because a list entry is in use.
	        this.intervalCombo.setSelectedIndex(daysLeft);
	        weeksSpinner.setIntValue(1);
	        daysSpinner.setIntValue(0);
	        setIntervalEnabled(false);
	    }
	    else if(daysLeft == 0){
	        // Only one to ten whole weeks have list entries, at indices 7 to 16.
	        if(weeks <= 10){
	            this.intervalCombo.setSelectedIndex(weeks + 6);
	            weeksSpinner.setIntValue(1);
	            daysSpinner.setIntValue(0);
	            setIntervalEnabled(false);
	        }
	        else{
	            this.intervalCombo.setSelectedIndex(0);
	            setIntervalEnabled(true);
	            weeksSpinner.setIntValue(weeks);
	            daysSpinner.setIntValue(daysLeft);
	        }
	    }
	    else{
	        this.intervalCombo.setSelectedIndex(0);
	        setIntervalEnabled(true);
	        weeksSpinner.setIntValue(weeks);
	        daysSpinner.setIntValue(daysLeft);
	    }
	}
	
	//The below set of methods are API's to get the value which are set in the schedule UI controls
	//---------------------------------------------------------------------------------------------
    public boolean isScheduleEnabled()
    {
        return statusCheckBox.isSelected();
    }
    
    public int getDay()
    {
        return startDateField.getDay();
    }
    
    public int getMonth()
    {
        return startDateField.getMonth();
    }
    
    public int getYear()
    {
        return startDateField.getYear();
    }
    
    public int getHour()
    {
        return timeField.getHour();
    }
    
    public int getMinute()
    {
        return timeField.getMinute();
    }
    
    public int getIntervalDays()
    {
        // get the days from the interval selection
        int daysSelected = intervalCombo.getSelectedIndex();

        // This is the inverse of setInterval. For example, index 3 gives 3 days, index 7 gives
        // (7-6)*7 = 7, index 16 gives 70, and Custom with 2 weeks and 3 days gives 17. A negative
        // index is treated the same as Custom.
        int days = 0;
        // if custom days are to be set.
        
        if(daysSelected <= 0)
        {    
            // Validate the custom weeks and days panel
            // The weeks and days cannot be both zero. If they are zero then set weeks to 1
            if(weeksSpinner.getIntValue() == 0 && daysSpinner.getIntValue() == 0)
            {
                // Writing 1 back into the spinner means that reading the interval can change what
                // the user sees; this happens on every call, including during a save.
                weeksSpinner.setIntValue(1);
                daysSpinner.setIntValue(0);
            }
            days += weeksSpinner.getIntValue() * 7;
            days += daysSpinner.getIntValue();
        }
        else if(daysSelected <= 6)
        {
            days = daysSelected; 
        }
        else if(daysSelected <= 17)
        {
            days = (daysSelected - 6) * 7; 
        }
        // An index above 17 matches no branch and yields 0.
        return days;
    }

    // Accessors used by the listener classes of this page
    static JCheckBox getStatusCheckBox(RebootScheduleView view)
    {
        // Lets same-package listener classes reach the check box while the field itself stays
        // private.
        return view.statusCheckBox;
    }

    static IntervalComboBox getIntervalCombo(RebootScheduleView view)
    {
        return view.intervalCombo;
    }

    static NumberField getWeeksSpinner(RebootScheduleView view)
    {
        return view.weeksSpinner;
    }

    static NumberField getDaysSpinner(RebootScheduleView view)
    {
        return view.daysSpinner;
    }

    static void triggerMultiServerWarning(RebootScheduleView view)
    {
        // Gives listeners a way to show the multi-server licence warning dialog, which is
        // otherwise private.
        view.showMultiServerWarning();
    }

    static RebootScheduleDocument getScheduleModel(RebootScheduleView view)
    {
        // Returns null in preview mode, since the document is only created outside it.
        return view.scheduleModel;
    }

    static boolean isEditable(RebootScheduleView view)
    {
        // Exposes the edit permission fixed at construction.
        return view.canEdit;
    }
}
