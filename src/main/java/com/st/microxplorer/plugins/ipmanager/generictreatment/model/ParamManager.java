/*
 * Keeps an IP's parameters in step with the IP model for the generic parameter panels.
 * updateIpParameters rebuilds the visible list, the full list and the tab, group and advanced-id
 * lists from the IP's required reference parameters, and writes forced values for invisible ones
 * back into the IP. updateGroups then marks groups that hold invalid values and fires
 * TAB_STATUS_CHANGED through boundSupport when the set of tabs in error changes. cloneParameters
 * snapshots allIpParameters into ipLastParametersValues, which setParameter, hasParameterChanged,
 * restoreParameters and restoreDefaultValuesParameters read or flag. setConfigurationState merges
 * the IP's own state with the states of its supported shared components into mState. The
 * duplication methods clone or delete a tab's reference parameters, config-file arguments and
 * library methods when the number of duplicated tabs changes.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.RefParameterSemaphore;
import com.st.microxplorer.mcu.RefValue;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.util.DuplicationUtils;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.IMXSemaphore;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class manages the parameters of an IP displayed within the generic parameter panels,
 * grouped by tab and group box.
 */
public class ParamManager implements ButtonStateConstants {



	static final Logger log = Logger.getLogger(ParamManager.class.getName());

	boolean mRefParamUptodate = false;			// Set to true once updateIpParameters() has run while the update is controlled
	boolean mRefParamUpdateControlled = false;	// When true, updateIpParameters() is skipped if the parameters are already up to date (user controlled, for performance)


	/*
	 * Controls whether repeated calls to updateIpParameters() are skipped once the parameters are up to date.
	 * Always resets the up-to-date flag.
	 */
	public void setRefParamUpdateControlled(boolean controlled){
		// Resetting first means that switching control on forces the next updateIpParameters call
		// to rebuild, even if an earlier controlled run had marked the lists as current.
		mRefParamUptodate = false;
		mRefParamUpdateControlled = controlled;
	}

	public boolean isRefParamUpdateControlled(){
		return mRefParamUpdateControlled;
	}

	/**
	 * Clearing this forces the next controlled updateIpParameters call to rebuild;
	 * updateIpParameters sets it to true itself at the end of a controlled run.
	 */
	public void setRefParamUptodate(boolean stateUpdate){
		mRefParamUptodate = stateUpdate;
	}

	public boolean isRefParamUptodate(){
		return mRefParamUptodate;
	}

	/**
	 * Separate from boundSupport: fetchSharedComponents registers third-party shared-component
	 * firers on this one, while updateGroups fires tab status events only through boundSupport.
	 */
	public PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);


	/*
	 * Shared components cached by the ParamManager
	 */
	private List<ActionDoneListener> sharedComponentsActions = new ArrayList<ActionDoneListener>();
	/**
	 * Filled by fetchSharedComponentsStates with one state per supported shared component that
	 * returns a non-null state; setConfigurationState then appends mState and scans this list.
	 */
	private List<String> sharedComponentsStates = new ArrayList<String>();
	/**
	 * Keyed by shared component name; holds the panel returned for this IP, and only for
	 * components whose panel is non-null.
	 */
	private Map<String, Component> sharedComponents = new HashMap<String,Component>();
	/**
	 * Same keys as sharedComponents, but only for components that also return a property change
	 * firer; for a ThirdPartySw IP each value is also registered as a listener on changeSupport.
	 */
	private Map<String, Component> sharedComponentFirers = new HashMap<String,Component>();
	private List<String> ipNames = new ArrayList<String>();

	private boolean firstAccess = true;

	protected IP 			ip; // The IP linked to this param manager
	/**
	 * Visible parameters only, in reference parameter order; rebuilt by updateIpParameters and
	 * used for display, validity checks and group marking.
	 */
	protected List<Parameter> ipParameters;
	/**
	 * Visible parameters first, then invisible ones; the visible part holds the same Parameter
	 * objects as ipParameters.
	 */
	protected List<Parameter> allIpParameters;
	/**
	 * Clones of each entry of allIpParameters taken by cloneParameters; restoreParameters writes
	 * back the entries flagged as changed.
	 */
	protected List<Parameter> ipLastParametersValues;
	/**
	 * Distinct group names of visible parameters, in first-seen order.
	 */
	private List<String> paramGroups;
	/**
	 * Distinct tab names of visible parameters, in first-seen order; reduceNbDuplicatedTabs
	 * removes the names of deleted tabs.
	 */
	private List<String> tabNames;
	/**
	 * Unique ids of visible parameters whose configuration mode is "advanced", compared without
	 * case.
	 */
	private List<String> advancedParamIds;
	/**
	 * Tabs that held an invalid value at the previous updateGroups call, compared with the new set
	 * to decide whether to fire TAB_STATUS_CHANGED.
	 */
	private List<String> oldErrorTabs;

	/**
	 * Copy of the IP's current parameter values taken by copyInitialParam; this class only fills
	 * it and returns it.
	 */
	private Map<String, String> ipInitialParamValues = new HashMap<String, String>();
	private Vector<Vector<Object>> valuesIpConstantsUser ;
	/**
	 * Static, so all instances share it; every constructor call sets it to the small error icon
	 * URL, which updateGroups embeds in group labels.
	 */
	private static String errorImg = "";

	/**
	 * Tab count before a duplication change; updateDuplicationParameters walks from this value to
	 * nbDuplicatedTab.
	 */
	private int oldNbDuplicatedTab;
	private int nbDuplicatedTab;
    /**
     * Carries TAB_STATUS_CHANGED events to listeners added through addPropertyChangeListener.
     */
    public PropertyChangeSupport boundSupport;


	/**
	 * Constructor of the paramManager of an IP.
	 *
	 * @param ip - the IP
	 */
	public ParamManager(IP ip) {
		super();
		this.ip = ip;
		this.ipParameters = new ArrayList<Parameter>();
		this.allIpParameters = new ArrayList<Parameter>();
		this.ipLastParametersValues = new ArrayList<Parameter>();
		valuesIpConstantsUser = new Vector<>();
		this.paramGroups = new ArrayList<String>();
		this.tabNames = new ArrayList<String>();
		this.advancedParamIds = new ArrayList<String>();
		this.oldErrorTabs = new  ArrayList<String>();
		this.boundSupport = new PropertyChangeSupport(this);
		//BlockDiagram keeps a reference to every live paramManager (released in finalize)
		BlockDiagram.recordParamManager(this);
		errorImg = IconsList.ErrorSmall.getUrl().toString();
	}

	/**
	 * Undoes the registration made in the constructor; it runs only when the garbage collector
	 * finalizes this object, so the timing of unregistration is not deterministic.
	 */
	@Override
	protected void finalize() throws Throwable {
		BlockDiagram.unrecordParamManager(this);
		super.finalize();
	}

	/**
	 * Returns the shared components supported by the IP
	 */
	public List<String> fetchSharedComponentsDependency(){

		// Keeps the order of CommonComponent's list and keeps only the components supported for
		// this IP; an empty result means no shared component applies.
		List<String> supportedSharedComponents = new ArrayList<String>();
		for( String sharedComponent : CommonComponent.getCommonComponentList()){

			boolean sharedComponentSupported = CommonComponent.isCommonComponentSupported(sharedComponent,ip);
			if(sharedComponentSupported)
				supportedSharedComponents.add(sharedComponent);
		}
		return supportedSharedComponents;
	}

	public void fetchSharedComponentsStates(){
		// Cleared first so that states from an earlier call do not pile up; components returning
		// null add nothing.
		sharedComponentsStates.clear();
		try{

			for(String sharedComponent : fetchSharedComponentsDependency()){
				String sharedComponentState = CommonComponent.getCommonComponentState(sharedComponent,ip);
				if( sharedComponentState != null ){
					sharedComponentsStates.add(sharedComponentState);
				}
			}
		}catch(Exception e){
			// A failure in any component ends the loop, leaving only the states gathered before
			// it; the exception is logged and not rethrown.
			log.info("There is a problem when fetching shared component states");
			e.printStackTrace();
		}
	}
	
	/*
	 * Fetches the panels, action listeners and property change firers
	 * of the shared components supported by the IP
	 */
	public void fetchSharedComponents(){

		// All three caches are rebuilt from scratch on each call.
		sharedComponentsActions.clear();
		sharedComponents.clear();
		// Firers registered on changeSupport by an earlier call are removed before the map is
		// cleared, so repeated calls do not register the same listener twice for a ThirdPartySw
		// IP.
		if (ip instanceof ThirdPartySw) {
			for (Component firer : sharedComponentFirers.values()) {
				changeSupport.removePropertyChangeListener((PropertyChangeListener) firer);
			}
		}
		sharedComponentFirers.clear();

		try{
			for(String sharedComponent : fetchSharedComponentsDependency()){
				Component sharedComponentPanel = CommonComponent.getCommonComponent(sharedComponent,ip);
				// A component with no panel for this IP is skipped entirely: neither its action
				// listener nor its firer is fetched.
				if(sharedComponentPanel != null ){
					// Store the shared component panel
					sharedComponents.put(sharedComponent, sharedComponentPanel);
					// Store its action listener
					ActionDoneListener sharedComponentActions = CommonComponent.getActionDoneListener(sharedComponent);
					if( sharedComponentActions != null )
						sharedComponentsActions.add(sharedComponentActions);
					Component propertyChangeFirer= CommonComponent.getCommonComponentPropertyChangeFirer(sharedComponent,ip);
					if (propertyChangeFirer!=null) {
						sharedComponentFirers.put(sharedComponent, propertyChangeFirer);

						// for Thirdparty Sw: the firer listens to the property changes
						if (ip instanceof ThirdPartySw) {
							// The cast expects the firer to implement PropertyChangeListener; if
							// it does not, the ClassCastException is caught below and the
							// remaining components are not fetched.
							changeSupport.addPropertyChangeListener(
									(PropertyChangeListener) propertyChangeFirer);
						}
					}
				}

			}
		}catch(Exception e){
			log.info("There is a problem when fetching shared component panels and actions");
			e.printStackTrace();
		}
	}

	/**
	 * Update the given ipParameter
	 * @param parameter The parameter to update
	 */
	public void updateIpParameter(Parameter parameter){

		// Looks up by name only; a name with no reference parameter leaves both the Parameter and
		// the IP untouched.
		RefParameter refParam = ip.getRefParameter(parameter.getName());

		if(refParam!= null) {

			// Visible: the IP's display value is copied into the Parameter and, if invalid, the
			// IP's comment for that value is stored, or the raw value itself when the comment is
			// blank.
			if( refParam.isVisible() ){

				parameter.setCurrentValue(ip.getParameterDisplayValue(refParam));
				if(! parameter.hasValidValue() ){
					// The comment is trimmed without a null check, so getComment must return a
					// non-null string.
					String valueComment = ip.getComment(refParam.getName(), ip.getParameterDisplayValue(refParam));
					if( ! valueComment.trim().isEmpty()){
						parameter.setCurrentNonValidValueComment(valueComment);
					}else{
						parameter.setCurrentNonValidValueComment(ip.getParameterDisplayValue(refParam));
					}
				}

			}
			else
			{
				// Invisible: the Parameter is not touched and the IP value is forced instead. A
				// single possible value wins; else an unconfigured parameter gets its default;
				// else a configured one with no default has its stored value removed; otherwise
				// the configured value stays.
				if( refParam.getPossibleValues().size() == 1 ){
					ip.setParameterDisplayValue(refParam.getName(),refParam.getId(), refParam.getPossibleValues().get(0).getValue());
				}else if( !ip.isParameterConfigured(refParam.getName()) ){
					ip.setParameterDisplayValue(refParam.getName(),refParam.getId(), refParam.getDefaultValue());
				}else if (refParam.getDefaultValue() == null){
					ip.removeParameterValue(refParam);
				}

			}
		}
	}

	/**
	 * Update the ipParameters variable
	 * List of visible and non configurable ip parameter to display by the generic tab panel
	 * List of all ip parameter
	 */
	public void updateIpParameters(){


		// When the update is controlled, skip it if the parameters are already up to date
		if (isRefParamUpdateControlled()  && isRefParamUptodate() )
		{
			return ;
		}

		// Every derived list is cleared before rebuilding, so its order follows
		// getAllRequiredRefParameters on each run.
		tabNames.clear();
		ipParameters.clear();
		allIpParameters.clear();
		advancedParamIds.clear();
		paramGroups.clear();

		List<RefParameter> params = ip.getAllRequiredRefParameters();

		// Invisible parameters, appended to allIpParameters after the visible ones
		List<Parameter> lInvisibleParameters = new ArrayList<Parameter>();

		for(RefParameter refParam : params) {

			if( refParam.isVisible() ){

				Parameter paramTmp = new Parameter(refParam);

				// For integer or list parameters that the IP marks as no-check, copying that mark
				// onto the Parameter makes setParameter keep writing them without validation.
				if((	paramTmp.isIntNumberType() || paramTmp.isListType()
						)
						&& ip.isAParameterWithoutCheck(paramTmp.getName(),paramTmp.getId()) )
					paramTmp.setHasCheck(false);

				// Same handling of invalid values as updateIpParameter: the IP's comment, or the
				// raw value when the comment is blank.
				paramTmp.setCurrentValue(ip.getParameterDisplayValue(refParam));

				if(! paramTmp.hasValidValue() ){
					String valueComment = ip.getComment(refParam.getName(), ip.getParameterDisplayValue(refParam));
					if( ! valueComment.trim().isEmpty()){
						paramTmp.setCurrentNonValidValueComment(valueComment);
					}else{
						paramTmp.setCurrentNonValidValueComment(ip.getParameterDisplayValue(refParam));
					}
				}

				// The same object goes into both lists, so edits through ipParameters also show in
				// allIpParameters and in later cloneParameters snapshots.
				ipParameters.add(paramTmp);
				allIpParameters.add(paramTmp);

				String group = refParam.getGroup();
				if (!paramGroups.contains(group))
					paramGroups.add(group);

				String tabName = paramTmp.getTabName();
				if(!tabNames.contains(tabName))
					tabNames.add(tabName);

				String paramUniqueId = paramTmp.getUniqueId();
				// The mode is compared without case here, while getIpParameters and
				// getBasicOrModifiedParameters compare with the exact string "Advanced".
				if(paramTmp.getConfigurationMode().equalsIgnoreCase("advanced") && !advancedParamIds.contains(paramUniqueId))
					advancedParamIds.add(paramUniqueId);

				// isSharedParameter is false in this class; a subclass returning true makes the
				// freshly built parameter be written straight back to the IP through setParameter.
				if(isSharedParameter(paramTmp))
					setParameter(paramTmp);
			}else{
				// min and max are read as strings so the fixed-value case below can compare them
				// with the default as text.
				String defaultValue = refParam.getDefaultValue();
				String min = refParam.getMinString();
				String max = refParam.getMaxString();
				// Firing and cache flushing are switched off around the forced writes so they
				// raise no IP change events; both are switched back on after the Parameter is
				// built.
				ip.setDisableFlushRefParameterCache(true);
				ip.setFire(false);
				// Cases are tried in order: one possible value; then unconfigured, which writes
				// the default; then, except for the RCC IP, min, max and default all equal (e.g.
				// min=max=default="8" writes "8"); then a configured parameter with no default has
				// its value removed.
				if(refParam.getPossibleValues().size() == 1){
					ip.setParameterValue(refParam, refParam.getPossibleValues().get(0).getValue(),refParam.getId());
				}else if( !ip.isParameterConfigured(refParam.getName(),refParam.getId()) ){
					ip.setParameterDisplayValue(refParam.getName(),refParam.getId(), refParam.getDefaultValue());
				}else if (!ip.getName().equals("RCC") && (defaultValue != null && min != null && max != null) && (min.equals(max) && min.equals(defaultValue))){
					ip.setParameterValue(refParam, refParam.getDefaultValue(),refParam.getId());
				}else if (refParam.getDefaultValue() == null){
					ip.removeParameterValue(refParam);
				}
				// Built after the writes so its current value reflects what was just forced.
				Parameter paramTmp = new Parameter(refParam);
				paramTmp.setCurrentValue(ip.getParameterDisplayValue(refParam));
				lInvisibleParameters.add(paramTmp);
				ip.setFire(true);
				ip.setDisableFlushRefParameterCache(false);

			}
		}
		// Appended only after the loop, so allIpParameters lists all visible parameters before any
		// invisible one.
		allIpParameters.addAll(lInvisibleParameters);
		// Reads ipParameters to mark error groups and may fire TAB_STATUS_CHANGED, so it must run
		// after the lists are rebuilt.
		updateGroups();

		// Only a controlled run marks the lists as current; with control off, every call rebuilds.
		if (isRefParamUpdateControlled())
			setRefParamUptodate(true);
	}

	/**
	 * Same as cloneParameters; call it before edits that restoreParameters may later undo.
	 */
	public void saveParameterToBeThenRestored(){
		cloneParameters();
	}

	public List<String> getParamGroups() {
		return paramGroups;
	}

	public Parameter getParam(String paramName) {

		// Builds a fresh Parameter on each call rather than returning one from the cached lists,
		// so changes to it do not reach ipParameters; returns null when the IP has no reference
		// parameter of that name.
		RefParameter refParam = ip.getRefParameter(paramName);

		if( refParam != null ){
			Parameter param = new Parameter(refParam);
			param.setCurrentValue(ip.getParameterDisplayValue(refParam));
			param.setHasCheck(!ip.isAParameterWithoutCheck(param.getName(),param.getId()));
			return param;
		}

		return null;
	}

	public Parameter getParam(RefParameter refParam) {

		// Same as the name-based version but without the lookup, so refParam must be non-null.
		Parameter param = new Parameter(refParam);
		param.setCurrentValue(ip.getParameterDisplayValue(refParam));
		param.setHasCheck(!ip.isAParameterWithoutCheck(param.getName(),param.getId()));
		return param;
	}

	public void setParameters()
	{
		// The refreshing flag brackets the loop; only parameters flagged as changed are written,
		// without the check on defaults.
		MxSystem.getMxSystem().refreshing(true);

		for (Parameter param : ipParameters)
		{
			if(param.isChanged())
				ip.setParameterDisplayValueNoCheckOnDefault(param.getName(),param.getId(),param.getCurrentValueString());
		}
		MxSystem.getMxSystem().refreshing(false);
	}


	public void restoreParameters(){

		// Works from the snapshot taken by cloneParameters, not from the live lists, and rebuilds
		// the lists afterwards so they and the IP state match the restored values.
		MxSystem.getMxSystem().refreshing(true);

		for (Parameter param : ipLastParametersValues){

			//only set the values that have changed
			if(param.isChanged()) {
				ip.setParameterDisplayValue(param.getName(), param.getId(), param.getCurrentValueString());
			}

			// The no-check mark is synced for every snapshot entry, changed or not: set when the
			// snapshot had no check, removed when the snapshot had a check but the IP currently
			// marks the parameter as no-check.
			if (!param.getHasCheck()){
				ip.setNoCheckForParameter(param.getName(), param.getId());
			}else{
				if(ip.isAParameterWithoutCheck(param.getName(),param.getId()))
					ip.removeNoCheckForParameter(param.getName(),param.getId());
			}
		}
		// Update param in order to update IP state
		updateIpParameters();

		MxSystem.getMxSystem().refreshing(false);
	}

	public void copyInitialParam(){
		// Entries are copied into this manager's own map, so later changes to the returned map do
		// not alter the saved initial values.
		Map<String, String> currentValues = ip.getCurrentParameterValues();
		ipInitialParamValues.clear();
		for (String key: currentValues.keySet()){
			ipInitialParamValues.put(key, currentValues.get(key));
		}
	}


	public void cloneParameters(){

		// Replaces the whole snapshot, so it includes invisible parameters and reflects the lists
		// as of the last updateIpParameters.
		ipLastParametersValues.clear();
		for (Parameter param : allIpParameters)
			ipLastParametersValues.add(param.clone());
	}

	/**
	 * Sets the value of the given parameter on the IP and marks the saved copy
	 * of this parameter as changed.
	 * @param param
	 */
	public void setParameter(Parameter param)
	{
		// Looks up by name and id; when no reference parameter matches, the raw stored value is
		// read instead of the display value.
		RefParameter refparam = ip.getParameter(param.getName(),param.getId());
		String oldValue = "";

		//store the current non valid Value for no loss of value ...
		String old_NonValidValue = param.getCurrentNonValidValueComment();

		if(refparam != null) {

			oldValue = ip.getParameterDisplayValue(refparam,refparam.getId());

		}else{
			oldValue = ip.getParameterValue(param.getName(), param.getId());
		}

		// set Changed TRUE only if the parameter has changed (and if the values stored in param are not equal to the values we want to set!)
		if (oldValue != null &&   (!oldValue.equals(param.getCurrentValueString()) ||
				// also when a non valid value has been stored and differs from the one set here
				(!"".equals(old_NonValidValue) && !old_NonValidValue.equals(param.getCurrentValueString())))
		   )
		{
			// E.g. IP holds "4", param holds "8": changed. IP and param both hold "8" but an
			// invalid value "x" was stored: also changed. A null old value never sets the flag,
			// and a flag already true is never cleared here.
			param.setChanged(true);
		}

		// Integer or list parameters without check are always written and marked as no-check
		// again, whether changed or not.
		if ((param.isIntNumberType() || param.isListType()) && (!param.getHasCheck()))
		{
			// Set param without check
			ip.setParameterDisplayValueNoCheckOnDefault(param.getName(),param.getId(),param.getCurrentValueString());
			ip.setNoCheckForParameter(param.getName(), param.getId());

		} else
		{
			// set param normal
			if(param.isChanged()){

				// A changed value is written without the check on defaults and any stale no-check
				// mark is cleared; an unchanged one goes through setParameterDisplayValue instead.
				ip.setParameterDisplayValueNoCheckOnDefault(param.getName(),param.getId(),param.getCurrentValueString());

				if(ip.isAParameterWithoutCheck(param.getName(),param.getId()))
					ip.removeNoCheckForParameter(param.getName(),param.getId());
			}
			else
			{
				ip.setParameterDisplayValue(param.getName(), param.getId(), param.getCurrentValueString());
			}
		}

		// The matching snapshot entry is flagged so restoreParameters will write it back; nothing
		// happens if cloneParameters has not run or the parameter is not in the snapshot.
		for (Parameter parameter : ipLastParametersValues){
			if(parameter.getUniqueId().equals(param.getUniqueId())){
				parameter.setChanged(true);
				break;
			}
		}

	}

	public boolean hasParameterChanged(Parameter param){
		// Compares with the snapshot by unique id and current value string; a parameter missing
		// from the snapshot, including when the snapshot is empty, counts as changed.
		String currentValue = param.getCurrentValueString();
		for (Parameter prevParam : ipLastParametersValues){
			if(prevParam.getUniqueId().equals(param.getUniqueId())){
				return !prevParam.getCurrentValueString().equals(currentValue);
			}
		}
		// The parameter is not in the list so it means that is changed
		return true;
	}

	public List<Parameter> getAllIpParameters() {
		// Returns the live list, not a copy; updateIpParameters clears and refills it.
		return allIpParameters;
	}

	public List<Parameter> getIpParameters() {
		return ipParameters;
	}

	/**
	 * Gets all parameters of a tab (depending on the configuration mode(advanced or not).
	 * @param tabName
	 * @param advanced
	 * @return (List of Parameter type) List of all the parameters of a tab
	 * @see generictreatment.model.Parameter
	 */
	public List<Parameter> getIpParameters(String tabName,boolean advanced) {

		// The tab name is matched without case; with advanced false, only parameters whose mode is
		// exactly "Advanced" are left out.
		List<Parameter> matchingParameters = new ArrayList<Parameter>();
		List<Parameter> allParameters = getIpParameters();

		for (Parameter param : allParameters){
			if(param.getTabName().equalsIgnoreCase(tabName)){
				if(advanced)
					matchingParameters.add(param);
				else if(!param.getConfigurationMode().equals("Advanced")){
					matchingParameters.add(param);
				}
			}
		}

		return matchingParameters;
	}


	/**
	 * This method returns the parameters of the given tab that are not advanced
	 * or differ from their default value.
	 * @param tabName
	 * @return List<Parameter>
	 */
	public List<Parameter> getBasicOrModifiedParameters(String tabName) {

		// A parameter is kept if it differs from its default, whatever its mode, or if its mode is
		// not exactly "Advanced"; so only advanced parameters still at their default are left out.
		List<Parameter> matchingParameters = new ArrayList<Parameter>();
		List<Parameter> allParameters = getIpParameters();

		for (Parameter param : allParameters){
			if(param.getTabName().equalsIgnoreCase(tabName)){
				if((!param.isEqualToDefaultValue()))
					matchingParameters.add(param);
				else if(!param.getConfigurationMode().equals("Advanced")){
					matchingParameters.add(param);
				}
			}
		}

		return matchingParameters;
	}


	public boolean isThereAtLeastOneParamAdvanced(String tabName){
		// Scans visible parameters only; both the tab and the mode comparison ignore case.
		for(Parameter param : ipParameters){
			if(param.getTabName().equalsIgnoreCase(tabName) && param.getConfigurationMode().equalsIgnoreCase("advanced"))
				return true;
		}

		return false;
	}

	/**
	 * Returns the parameters tabs of the IP instance
	 * @return
	 */
	public List<String> getTabNames() {
		return tabNames;
	}

	public void setTabNames(List<String> tabNames) {
		// Replaces the held reference; updateIpParameters later clears and refills whatever list
		// is held here, so a list passed in is changed by later updates.
		this.tabNames = tabNames;
	}

	/**
	 * Remove tabs.
	 * @param tabNames
	 */
	public void removeTabNames(List<String> tabNames) {
		// Removes the first occurrence of each name; names that are not present are ignored.
		for(String tabName : tabNames)
			this.tabNames.remove(tabName);
	}

	public List<ActionDoneListener> getSharedComponentsActions() {
		return sharedComponentsActions;
	}

	public void setSharedComponentsActions(List<ActionDoneListener> sharedComponentsActions) {
		this.sharedComponentsActions = sharedComponentsActions;
	}

	public List<String> getSharedComponentsStates() {
		return sharedComponentsStates;
	}

	public void setSharedComponentsStates(List<String> sharedComponentsStates) {
		this.sharedComponentsStates = sharedComponentsStates;
	}

	public Map<String, Component> getSharedComponents() {
		return sharedComponents;
	}
	public Map<String, Component> getSharedComponentFirers() {
		return sharedComponentFirers;
	}

	/**
	 * Replaces the held map; the next fetchSharedComponents clears and refills whatever map is
	 * held here.
	 */
	public void setSharedComponents(Map<String, Component> sharedComponents) {
		this.sharedComponents = sharedComponents;
	}

	public List<String> getIpNames() {
		return ipNames;
	}

	public void setIpNames(List<String> ipNames) {
		this.ipNames = ipNames;
	}

	public IP getIp() {
		return ip;
	}
	String mState = "NOT_USED"; // Contains the ip status so that it can be returned by getConfigurationState() !
	/**
	 * Returns the last computed or assigned state without recomputing it.
	 */
	public String getConfigurationState()
	{
		return mState;
	}

	public void setConfigurationState(String state)
	{
		mState = state;
	}


	/**
	 * Computes the configuration state of the IP after updating its parameters:
	 * NOT_USED, NOT_CONFIGURED, CONFIGURED or Error
	 */
	public void setConfigurationState() {
		setConfigurationState(true);
	}

	/*
	 * updateIpParameters: refresh the parameters before computing the state;
	 * otherwise the current parameters list is used
	 */
	public void setConfigurationState(boolean updateIpParameters)
	{
		log.debug("Start setConfigurationState "  + ip.getInstanceName());
		// Cleared here and again inside fetchSharedComponentsStates, so only this call's states
		// take part.
		sharedComponentsStates.clear();

		// Base state from the IP itself: no active mode gives NOT_USED, otherwise CONFIGURED or
		// NOT_CONFIGURED depending on whether all parameters are configured.
		if(ip.getAllModesSet().isEmpty()) {
			mState = "NOT_USED";
		} else if(ip.isAllParamsConfigured()) {
			mState = "CONFIGURED";
		} else {
			mState = "NOT_CONFIGURED";
		}

		// Refreshing here lets the validity check below see current values; with false, the lists
		// from the previous update are checked.
		if (updateIpParameters)
			updateIpParameters();

		fetchSharedComponentsStates();
		// The IP's own state joins the list so the loops below treat it like any shared component
		// state.
		sharedComponentsStates.add(mState);

		// Later loops override earlier ones: NOT_USED, then Error from invalid values or from any
		// Error state, then NOT_CONFIGURED last. E.g. [CONFIGURED, Error, NOT_CONFIGURED] ends as
		// NOT_CONFIGURED; [NOT_USED, CONFIGURED] with all values valid ends as NOT_USED.
		for(String state : sharedComponentsStates)
			if(state.equals("NOT_USED"))
				mState = "NOT_USED";

		// hasOnlyValidValues also caches its result and sets mState itself when it fails.
		if(!hasOnlyValidValues())
			mState = "Error";

		for(String state : sharedComponentsStates)
			if(state.equals("Error"))
				mState = "Error";

		for(String state : sharedComponentsStates)
			if(state.equals("NOT_CONFIGURED"))
				mState = "NOT_CONFIGURED";
		log.debug("End setConfigurationState "  + ip.getInstanceName() + " " + mState);

	}


	/**
	 * Tri-state cache: null means not yet known; set by both hasOnlyValidValues overloads and
	 * cleared by resetHasOnlyValidValues.
	 */
	private Boolean hasOnlyValidValues = null;

	public void resetHasOnlyValidValues() {
		hasOnlyValidValues = null;
	}

	// If it's unknown, don't update the state
	public void updateStateBasedOnValidValues() {
		// Unlike setConfigurationState, this ignores shared component states and whether
		// parameters are configured: a known true gives CONFIGURED, a known false gives Error.
		if (hasOnlyValidValues != null) {
			if (hasOnlyValidValues)
				mState = "CONFIGURED";
			else
				mState = "Error";
		}
	}

	public boolean hasOnlyValidValues() {

		// Stops at the first invalid visible parameter; with no visible parameters it returns
		// true.
		for(Parameter p : ipParameters){
			if(!p.hasValidValue()){
				hasOnlyValidValues = false;

				// An invalid value puts the IP in error state
				mState = "Error";

				return false;
			}
		}

		hasOnlyValidValues = true;
		return true;

	}

	public boolean hasOnlyValidValues(String tabName) {
		// Checks every parameter of the tab, advanced ones included. A failure stores false, but a
		// success stores true only when nothing is cached yet, so a false stored earlier for
		// another tab is kept.
		for(Parameter p : getIpParameters(tabName, true)){
			if(!p.hasValidValue()) {
				hasOnlyValidValues = false;
				return false;
			}
		}
		if(hasOnlyValidValues == null)
			hasOnlyValidValues = true;

		return true;

	}



	/**
	 * Updates groupBoxes labels (ie set an error icon if a parameter of the group has an invalid value)
	 */
	public void updateGroups(){
		// Keys join the tab and group names directly, so a group is marked per tab.
		List<String> redGroups = new ArrayList<String>();
		List<String> newErrorTabs = new ArrayList<String>();
		for(Parameter p : ipParameters){
			if(!p.hasValidValue()){
				String group = p.getGroup();
				String tabName = p.getTabName();
				if(!redGroups.contains(tabName+group))
					redGroups.add(tabName+group);
				if(!newErrorTabs.contains(tabName))
					newErrorTabs.add(tabName);
			}
		}
		// Every parameter of a marked group gets its group replaced by an HTML label with the
		// error icon and the group name in bold color; the label is built from the group value
		// read at this point.
		for(Parameter p : ipParameters){
			String group = p.getGroup();
			String tabName = p.getTabName();
			if(redGroups.contains(tabName+group)){
				p.setGroup("<html><img src='"+errorImg+"' <font color="+STGraphicChart.Fuchsia.getHexaColor()+"><b> &nbsp "+group+"</font></b></html>");
			}
		}

		// With equal sizes, the two loops check both directions for a tab present in only one set.
		// E.g. old [A, B] and new [A, C] fire the event; old [A, B] and new [B, A] do not; any
		// size difference fires.
		boolean aChangeHasOcured = false;

		//Check whether the set of tabs in error has changed
		if(oldErrorTabs.size() == newErrorTabs.size()){
			//Check if one error disappear
			for(String s : oldErrorTabs){
				if(!newErrorTabs.contains(s)){
					aChangeHasOcured = true;
					break;
				}
			}
			if(!aChangeHasOcured){
				// One error appear
				for(String s : newErrorTabs){
					if(!oldErrorTabs.contains(s)){
						aChangeHasOcured = true;
						break;
					}
				}
			}
		}else{
			aChangeHasOcured = true;
		}
		if(aChangeHasOcured){
			log.info("[Generic UI] PropertyChangeEvent: TAB_STATUS_CHANGED , \"dont care\", \"never mind\"");
			// The old and new values differ, so PropertyChangeSupport does not suppress the event;
			// listeners react to the property name alone.
			boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
		}
		// Stored as a copy so the next call compares against this call's result.
		oldErrorTabs = new ArrayList<String>(newErrorTabs);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(l);
	}

	public Map<String, String> getIpInitialParamValues() {
		return ipInitialParamValues;
	}

	public void saveConstantsUser(Vector<Vector<Object>> constantsUser){
		// Keeps the caller's vector by reference; getConstantsUser returns that same object.
		valuesIpConstantsUser = null;
		valuesIpConstantsUser = constantsUser;
	}

	public Vector<Vector<Object>> getConstantsUser(){
		return valuesIpConstantsUser;
	}

	/**
	 * Hook for subclasses; returning true makes updateIpParameters push that parameter to the IP
	 * as it is built.
	 */
	protected boolean isSharedParameter(Parameter param) {
		return false;
	}
	public void restoreDefaultValuesParameters(){
		// Every snapshot entry is flagged as changed before the IP's stored values are removed, so
		// a later restoreParameters writes the whole snapshot back.
		for (Parameter param : ipLastParametersValues)
			param.setChanged(true);
		ip.removeParameterValues();
	}


	//For duplication tabs.
	public int getOldNbDuplicatedTab() {
		return oldNbDuplicatedTab;
	}
	public void setOldNbDuplicatedTab(int oldNbDuplicatedTab) {
		this.oldNbDuplicatedTab = oldNbDuplicatedTab;
	}
	public int getNbDuplicatedTab() {
		return nbDuplicatedTab;
	}
	public void setNbDuplicatedTab(int nbDuplicatedTab) {
		this.nbDuplicatedTab = nbDuplicatedTab;
	}


	/**
	 * This method searches the number of tabs to duplicate.
	 * @param initialNbDuplicatedTabs
	 * @param refParamNbDuplicatedTabs
	 */
	public void setInitialNbDuplicatedTabs(int initialNbDuplicatedTabs,String refParamNbDuplicatedTabs){
		// The count comes from the current value of the named reference parameter; if no parameter
		// has that name or its value is not an integer, the initial count is kept. E.g. initial 1
		// and current value "3" give old=1 and new=3.
		int nbCh = initialNbDuplicatedTabs;
		for(RefParameter refP : ip.getAllRefParameters()){
			if(refP.getName().equals(refParamNbDuplicatedTabs)){
				try{
					nbCh = Integer.parseInt(getParam(refP).getCurrentValue());
				}catch(NumberFormatException e){
				}
				break;
			}
		}
		setOldNbDuplicatedTab(initialNbDuplicatedTabs);
		setNbDuplicatedTab(nbCh);
	}

	/**
	 * This method increase or reduce the number of duplicated tab.
	 */
	public void updateDuplicationParameters(DuplicationUtils duplicationInfo){
		// E.g. growing from 2 to 4 adds tabs 3 and 4 in ascending order; shrinking from 4 to 2
		// removes tab 4, then tab 3; equal counts do nothing.
		if(nbDuplicatedTab> oldNbDuplicatedTab){
			for(int i=oldNbDuplicatedTab+1;i<=nbDuplicatedTab;i++){
				increaseNbDuplicatedTabs(i,duplicationInfo);
			}
		}else if(nbDuplicatedTab< oldNbDuplicatedTab){
			for(int i=oldNbDuplicatedTab;i>nbDuplicatedTab;i--){
				reduceNbDuplicatedTabs(i,duplicationInfo);
			}

			// The shrinking path, like both duplication helpers, requires ip to be a Middleware;
			// the code input list is marked uninitialized and rebuilt after the removals.
			Middleware mwIp = (Middleware) ip;
			mwIp.setCodeInputListInitialized(false);
			mwIp.initializeCodeInputList(null);
		}
	}

	/**
	 * This method adds the parameters, arguments and library methods of the duplicated tab i
	 * @param i
	 * @param duplicationInfo
	 */
	public void increaseNbDuplicatedTabs(int i,DuplicationUtils duplicationInfo){

		List<String> clonedParamNames = new ArrayList<String>();
		// The new tab id is the base name plus the index, e.g. base "Tab" and i=3 give "Tab3"; the
		// reference tab name is replaced with it in the cloned names, conditions and error
		// conditions.
		String groupIdTabname = duplicationInfo.getTabNameBase()+i;
		List<String> semaphoreNames = new ArrayList<String>();
		Map<RefParameter.ParamValue,String> valueErrorConditions = new HashMap<RefParameter.ParamValue,String>();

		for(RefParameter refParam : duplicationInfo.getAllRefParamOriginTab()){
			// Both collections are reused, so they are cleared at the start of each parameter;
			// valueErrorConditions passes only the current parameter's error conditions to
			// cloneRefParameter.
			semaphoreNames.clear();
			valueErrorConditions.clear();

			String name = refParam.getName();
			// A parameter listed more than once in the origin tab is cloned only once, matched by
			// name.
			if(!clonedParamNames.contains(name)){
				String comment = refParam.getComment();

				for(RefParameterSemaphore semaphore : refParam.getSemaphores())
					semaphoreNames.add(semaphore.getName().replace(duplicationInfo.getTabNameRef(),groupIdTabname));

				for(RefParameter.ParamValue possibleValue : refParam.getPossibleValues()){
					if(possibleValue.getErrorCondition() != null){
						String errorCondition = possibleValue.getErrorCondition();
						errorCondition = errorCondition.replace(duplicationInfo.getTabNameRef(),groupIdTabname);
						valueErrorConditions.put(possibleValue, errorCondition);
					}
				}

				String condition;
				// A missing condition makes replace throw NullPointerException, which is taken to
				// mean no condition.
				try{
					condition = refParam.getCondition();
					condition = condition.replace(duplicationInfo.getTabNameRef(),groupIdTabname);
				}catch(NullPointerException e){
					condition = null;
				}
				String newName = name.replace(duplicationInfo.getTabNameRef(),groupIdTabname);
				List<RefParameter> refpList = ip.cloneRefParameter(name, newName, comment, refParam.getGroup(), refParam.getId(), groupIdTabname,duplicationInfo.getTabNameRef(), condition, valueErrorConditions);
				// Only the first clone returned gets the new tab id, and only its semaphores are
				// registered with the parser.
				refpList.get(0).setId(groupIdTabname);
				//ReBuild Semaphore list for every clone RefParam,otherwise, they will be indentical (by reference, it is the same object)
				for(int index =0;index< refpList.get(0).getSemaphores().size();index++){
					ip.parser.addSemaphore(refpList.get(0).getSemaphores().get(index).getName(), (IMXSemaphore) refpList.get(0).getSemaphores().get(index));
				}

				//Register the cloned parameter in the duplicated tab mode
				List<RefValue> values = ip.getParameterRefValue(duplicationInfo.getDuplicatedTabMode(), newName, duplicationInfo.getDuplicatedTabMode());
				ip.addParameterPossibleValuesToRefMode(duplicationInfo.getDuplicatedTabMode(), newName, values);

				// A condition is added to the mode only when the origin parameter had one.
				if(condition != null)
					ip.addConditionToRefMode(duplicationInfo.getDuplicatedTabMode(), newName, condition);
				ip.addParamGroupAndTabToRefMode(duplicationInfo.getDuplicatedTabMode(), newName, refParam.getGroup(), groupIdTabname);

				clonedParamNames.add(name);
			}
		}

		clonedParamNames.clear();
		Middleware mwIp = (Middleware) ip;
		// The method name for the new tab is the base plus the index; it replaces the reference
		// method name in argument names, parameter names and variable names.
		String methodName = duplicationInfo.getMethodNameBase()+i;

		if(duplicationInfo.getRefConfigFile() != null){
			for(RefConfigFile refConfigFile : mwIp.getListOfRefConfigFiles()){
				if(refConfigFile.getName().equals(duplicationInfo.getRefConfigFile())){
					// New arguments are collected first and added after the loop, so the file's
					// argument list is not changed while it is iterated.
					List<Argument> addArguments = new ArrayList<Argument>();
					for(Argument arg : refConfigFile.getArguments()){
						if(arg.getName().contains(duplicationInfo.getMethodNameref())){
							Argument newArg = new Argument(arg);
							newArg.setName(newArg.getName().replace(duplicationInfo.getMethodNameref(), methodName));
							newArg.setParameterName(newArg.getParameterName().replace(duplicationInfo.getMethodNameref(),methodName));
							newArg.setVariableName(newArg.getVariableName().replace(duplicationInfo.getMethodNameref(),methodName));
							addArguments.add(newArg);
						}
					}
					for(Argument addNewArg : addArguments)
						refConfigFile.addArgument(addNewArg);
				}
			}
		}

		// Each config gets its own fresh copy of every origin library method; sub-argument
		// parameter names are renamed by tab name rather than by method name.
		for(Config cfg : mwIp.getListOfRefConfigs()){
			List<LibMethod> addListLibMethod = new ArrayList<LibMethod>();
			for(LibMethod libMethod : duplicationInfo.getAllLibMethodOriginTab()){
				LibMethod newLibMethod = libMethod.newLibMethod();
				for(Argument arg : newLibMethod.getArguments()){
					arg.setName(arg.getName().replace(duplicationInfo.getMethodNameref(),methodName));
					arg.setParameterName(arg.getParameterName().replace(duplicationInfo.getMethodNameref(),methodName));
					arg.setVariableName(arg.getVariableName().replace(duplicationInfo.getMethodNameref(),methodName));
					for(Argument subArg : arg.getArgument()){
						subArg.setParameterName(subArg.getParameterName().replace(duplicationInfo.getTabNameRef(),groupIdTabname));
					}
				}
				addListLibMethod.add(newLibMethod);
			}
			cfg.addLibMethod(addListLibMethod);
		}
	}

	/**
	 * This method searches and remove the modified value when the number of duplication tab is reduced
	 */
	public void reduceNbDuplicatedTabs(int i,DuplicationUtils duplicationInfo){
		String tabName = duplicationInfo.getTabNameBase()+i;
		// Copied, then reversed, so deleting from the IP does not alter the list being iterated
		// and the last parameters are handled first.
		List<RefParameter> allRefP = new ArrayList<RefParameter>();
		for(RefParameter refParam : ip.getAllRefParameters())
			allRefP.add(refParam);

		Collections.reverse(allRefP);
		for(RefParameter refParam : allRefP){
			// A parameter whose tab name is null throws NullPointerException on equals and is
			// skipped.
			try{
				if(refParam.getTabName().equals(tabName)){
					ip.deleteRefParameter(refParam);
					ip.removeParameterPossibleValuesOfRefMode(duplicationInfo.getDuplicatedTabMode(),refParam.getName());
					ip.removeParameterValue(refParam);
					ip.removeParamGroupAndTabOfRefMode(duplicationInfo.getDuplicatedTabMode(), refParam.getName());
				}
			}catch(NullPointerException e){
			}
		}

		Middleware mwIp = (Middleware) ip;
		String methodName = duplicationInfo.getMethodNameBase()+i;
		// Arguments are collected first and deleted after the loop so the list is not changed
		// while it is iterated; names containing the method name match, e.g. base "Fn" and i=2
		// match any name containing "Fn2".
		List<Argument> removeArguments = new ArrayList<Argument>();
		if(duplicationInfo.getRefConfigFile() != null){
			for(RefConfigFile refConfigFile : mwIp.getListOfRefConfigFiles()){
				if(refConfigFile.getName().equals(duplicationInfo.getRefConfigFile())){
					for(Argument arg : refConfigFile.getArguments()){
						if(arg.getName().contains(methodName)){
							removeArguments.add(arg);
						}
					}
					for(Argument removeOldArg : removeArguments)
						refConfigFile.deleteArgument(removeOldArg);
				}
			}
		}

		for(Config cfg : mwIp.getListOfRefConfigs()){
			List<LibMethod> removeListLibMethod = new ArrayList<LibMethod>();
			List<LibMethod> libMethodList = cfg.getALLCalledLibMethod();
			Collections.reverse(libMethodList);
			// A library method is collected once for each of its arguments whose name starts with
			// the method name, so the removal list can hold the same method several times.
			for(LibMethod libMethod : libMethodList){
				for(Argument arg : libMethod.getArguments()){
					if(arg.getName().startsWith(methodName))
						removeListLibMethod.add(libMethod);
				}
			}
			cfg.removeLibMethod(removeListLibMethod);
		}

		// Finally drops the tab from tabNames if it is present.
		if(tabName != null && getTabNames().contains(tabName))
			removeTabNames(Arrays.asList(tabName));

	}
}
