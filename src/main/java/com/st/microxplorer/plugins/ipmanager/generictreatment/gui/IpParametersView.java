package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.components.swing.ComboBoxEditor;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.util.ExternalApplication;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * 
 * this class creates a table that contains the IP parameters list :
 * <ul>
 * <li>name :parameter's name</li>
 * <li>value :parameter's current value</li>
 * </ul>
 */
public class IpParametersView extends PropertySheetPanel
{
	final static Logger log = Logger.getLogger( IpParametersView.class.getName() );
	private final boolean DEBUG = false;

    /**ID  used by serializer*/
	private static final long serialVersionUID = 1L;


	private String tabName = "default";

	private ParameterProperty selectedProperty;

	/** the above table lock authorization */
	private boolean bLock;

	/** allows to launch a application and update its parameters values accordingly */
	private ExternalApplication externalAppli = new ExternalApplication();

	/** list of IP parameters */
	protected List<Parameter> parameters;

	protected ParamManager paramManager;

	/** list of properties from the same model than parameters */
	protected List<ParameterProperty> properties;

	/**
	 * will contain the list of parameters IDs that have "dependency" field equal to
	 * the current changed parameter
	 */
	protected List<String> listDependencies;
	
	protected List<String> oldGroups;
	
	protected List<String> newGroups;
	
	/** This is used to determine if a parameter has been changed because of a dependency from other parameter*/
	public List<RefParameter> savedParametersBeforePropertyChange = null; 

	/** this static ::Map<String, String> is used to store information of states of the group  of the view.
	 *  It enable to remember  groups state between  view refresh
	 */
	static Map<String, String> groupStates = new HashMap<String, String>();
	/** this ::Map<String, Boolean> holds default states of the groups */
	public Map<String, Boolean> defaultStates = new HashMap<String, Boolean>();



	public IpParametersView()
	{}

	/**
	 * builds a view that shows the IP parameters list
	 * <ul>
	 * <li>name : the parameter name</li>
	 * <li>value : the parameter value</li>
	 * </ul>
	 * 
	 * @param paramManager
	 */
	public IpParametersView(ParamManager paramManager)
	{
		this(paramManager, "default");
	}

	public IpParametersView(ParamManager paramManager, String tabName) {

		this.paramManager = paramManager;
		this.tabName = tabName;
		
		
		// Read before loading, since the checkbox state decides whether advanced parameters are
		// included.
		Boolean advanced= restoreAdvancedParameterCbxState();

		List<Parameter> simpleModel = paramManager.getIpParameters(tabName, advanced);
		paramManager.saveParameterToBeThenRestored();
		properties = new ArrayList<ParameterProperty>();

		//build a list from the parameter list : simpleModel
		parameters = new ArrayList<Parameter>();
		oldGroups = new ArrayList<String>();
		newGroups = new ArrayList<String>();
		listDependencies = new ArrayList<String>();

		// Set editing style to category mode
		setMode(VIEW_AS_CATEGORIES);

		// change the row display size (height of each row)
		getTable().setRowHeight(getTable().getRowHeight() + STGuiConst.resizeInt(4));

		// Update Renderer to add it as parameters
		setRendererFactory(new PropertyRendererFactory()
		{
			public TableCellRenderer createTableCellRenderer(Class type)
			{
				// Only the primitive boolean type gets a checkbox renderer; Boolean.class falls
				// through to the default renderer.
				if (type == Boolean.TYPE)
					return new BooleanCellRenderer();
				return new DefaultCellRenderer();
			}

			public TableCellRenderer createTableCellRenderer(Property property)
			{
				// Every property added to this sheet must be a ParameterProperty; renderer and
				// editor both come from it, and the cast fails otherwise.
				ParameterProperty paramProperty = (ParameterProperty) property;
				return paramProperty.getTableCellRenderer();
			}
		});

		hideSortingButton();
		hideToggleButton();
		setDescriptionVisible(false);
		setEnabled(true);

		if (!(paramManager.isThereAtLeastOneParamAdvanced(tabName))) {
			hideAdvancedParameterCbx();
		}
		getAdvancedParameterCbx().setAction(new advancedParameterAction());

		setEditorFactory(new PropertyEditorFactory()
		{
			public PropertyEditor createPropertyEditor(Property property)
			{
				// -------------------------------------------------
				// It is possible to get the Property editor from here
				// Basically, this method could have added to the
				// propertyTable a cell editor.
				// -------------------------------------------------

				ParameterProperty paramProperty = (ParameterProperty) property;
				return paramProperty.getPropertyEditor();
			}
		});

		// ------------------------
		// Properties creation
		// ------------------------
		if ((simpleModel != null) && (!simpleModel.isEmpty()))
		{
			populateCollectionProperties(simpleModel);
		}
		else
		{
			log.warn("Warning: This peripheral hasn't parameters");
		}

		// Property listener for Checkbox (It allows the interaction between the
		// checkbox
		// states and the table models)
		PropertyChangeListener listener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Set for the whole change handling; verifyFieldAction clears it when done.
				bLock = true;

				clearSearchTextField();
				ParameterProperty paramProperty = (ParameterProperty) evt.getSource();
				selectedProperty = paramProperty;
				

				// try to determine which parameters value has been changed due to 
				// dependency
				savedParametersBeforePropertyChange=paramManager.getIp().getAllRequiredRefParametersVariable();
				verifyFieldAction(paramProperty);
				
				// Rechecked after the edit and rebuild so the checkbox follows the current
				// parameter set of this tab.
				if(paramManager.isThereAtLeastOneParamAdvanced(getTabName()))
					showAdvancedParameterCbx();
			    else
			    	hideAdvancedParameterCbx();
				
				// Cleared afterwards so that later rebuilds, such as from the advanced checkbox,
				// mark nothing as changed due to dependency.
				savedParametersBeforePropertyChange=null;
				 
			}
		};

		addPropertySheetChangeListener(listener);

		restoreTheGroupAndProperietiesStatesFromPref();

	}

	/**
	 * Returns the property's position in properties plus its 1-based position among the parameter
	 * groups. For the third property (index 2) in the second group this gives 2 + 2 = 4. A
	 * property not found counts as properties.size(), and a category not found as groups.size() +
	 * 1.
	 */
	private int getPropertyIndexOnTable(ParameterProperty paramProperty)
	{
		int indexOnProperties = 0;
		int groupNum = 1;

		for (ParameterProperty property : properties)
		{
			if (property.getUniqueID().equals(paramProperty.getUniqueID()))
			{
				break;
			}
			indexOnProperties++;
		}

		String propertyCategory = paramProperty.getCategory();
		List<String> groups = paramManager.getParamGroups();

		for (String group : groups)
		{
			if (group.equalsIgnoreCase(propertyCategory))
			{
				break;
			}
			groupNum++;
		}

		return indexOnProperties + groupNum;
	}

	/**
	 * Collects the dependent parameters recursively and saves their values to be restored
	 * @param param
	 */
	protected void createDependingList(Parameter param)
	{


		MxSystem.getMxSystem().refreshing(true);
		// listDependencies doubles as the visited set: a parameter already listed is skipped, so
		// cyclic dependencies end and each dependent is updated once per top-level call. Callers
		// must clear it first, as verifyFieldAction does.
		for (RefParameter childRefParam : param.getDependencies())
		{
		
			Parameter paramChild = paramManager.getParam(childRefParam);
			
			if (listDependencies.contains(paramChild.getUniqueId()) == false)
			{
				listDependencies.add(paramChild.getUniqueId());
				
				//allow to save the value related to the parameter that have to be changed 
				// and then restored to preserved a dependency value update
				paramManager.updateIpParameter(paramChild);
				createDependingList(paramChild);
			}
		}
		MxSystem.getMxSystem().refreshing(false);    
	}

	/**
	 * Walks every table row, category rows included, so the result is a row index usable with
	 * setRowSelectionInterval. Only child rows are compared. When nothing matches, the result
	 * equals getRowCount(), which is past the last row.
	 */
	private int getPropertyIndex(ParameterProperty paramProperty)
	{
		// --------------------------------------------------
		// Manipulate the table model also to get the cell
		// and the cell row that the parameter is associated with.
		// --------------------------------------------------
		int indexOnProperties = 0;
		ParameterProperty p;

		for (int i = 0; i < getTable().getRowCount(); i++)
		{
			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
			if (item.getParent() != null)
			{
				p = (ParameterProperty) item.getProperty();
				if (paramProperty.getUniqueID().equals(p.getUniqueID()))
				{
					break;
				}

			}
			indexOnProperties++;
		}

		return indexOnProperties;
	}

	/**
	 * get the PropertyView property of a parameter
	 * 
	 * @param clParameter
	 * @return the property associated with the parameter in argument if found, otherwise, return null
	 */
	protected ParameterProperty getProperty(Parameter clParameter)
	{
		ParameterProperty clParamProperty = null;

		boolean bFound = false;
		for (int iIndex = 0; (iIndex < properties.size()) && (!bFound); iIndex++)
		{
			// s'il y a une propriété qui a le
			// même nom que le paramètre en cours de modification
			// ----------------------------------------------------
			Parameter clTempParam = properties.get(iIndex).getCorrespondingParameter();
			if (clTempParam.equals(clParameter))
			{

				// s'il a le même groupe que celui de la propriété trouvée tout à l'heure
				// ---------------------------------------------------------------------
				String sTempGroup = clTempParam.getGroup();
				String sGroup = clParameter.getGroup();

				// Null and empty groups count as the same group; the first matching property ends
				// the loop.
				if ((sTempGroup == null || sTempGroup.isEmpty()) && (sGroup == null || sGroup.isEmpty()))
				{
					// on a les deux variables qui ont le même nom et le même groupe
					// ------------------------------------------------------------
					clParamProperty = properties.get(iIndex);
					bFound = true;
				}
				else if (sTempGroup.equals(sGroup))
				{
					// on a les deux variables qui ont le même nom et le même groupe
					// ------------------------------------------------------------
					clParamProperty = properties.get(iIndex);
					bFound = true;
				}
				else
				{
					continue;
				}
			}
			else
			{
				continue;
			}

		}

		// Returns the right property for the right parameter
		// --------------------------------------------------
		return clParamProperty;
	}

	/**
	 * Rebuild the View
	 * 
	 * @param oldSelectedParameterProperty
	 * 
	 */
	protected void rebuild(ParameterProperty oldSelectedParameterProperty)
	{
		// States are saved and groups collected before the properties are removed, because both
		// read the current table rows and parameter list.
		saveTheGroupAndProperietiesStatesToPref();
		createGroupList(oldGroups);

		
		// Captured before the table is emptied; it is reused as the selection when no property is
		// given.
		int row = getTable().getSelectedRow();

		for (DefaultProperty property : properties)
		{
			removeProperty(property);
		}

		properties.clear();
		parameters.clear();
		

		paramManager.updateIpParameters();

		parameters = paramManager.getIpParameters(tabName, getAdvancedParameterCbx().isSelected());

		populateCollectionProperties(parameters);

	    // Must follow population, since it toggles rows of the newly built table.
	    restoreTheGroupAndProperietiesStatesFromPref();
		
		try
		{
			// On recherche la propriété que l'on doit sélectionner dans la table
			// -----------------------------------------------------------------
			if (oldSelectedParameterProperty != null)
				row = getPropertyIndex(oldSelectedParameterProperty);
			// The row can lie past the end of the rebuilt table; setRowSelectionInterval then
			// throws and the catch only logs it.
			if (row > -1)
				getTable().setRowSelectionInterval(row, row);
		}
		catch (Exception e)
		{
			log.info("Can not make a Row selection. Row index : " + row + " out of range.");
		}
		
			paramManager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
		
		// ThirdPartySw IPs also notify the changeSupport listeners.
		if (paramManager.getIp() instanceof ThirdPartySw) 
			paramManager.changeSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
	}
	
	/**
	 * Same teardown as rebuild, but the sheet is left without properties and no listener is
	 * notified.
	 */
	protected void rebuildAll(ParameterProperty oldSelectedParameterProperty)
	{
		saveTheGroupAndProperietiesStatesToPref();
		createGroupList(oldGroups);

		
		for (DefaultProperty property : properties)
		{
			removeProperty(property);
		}

		properties.clear();
		parameters.clear();
		

		paramManager.updateIpParameters();
	}

	private void createGroupList(List<String> groups)
	{
		groups.clear();

 			for (Parameter param :  parameters)
 			{
 				String group = param.getGroup();

 				if (!(groups.contains(group)))
 				{
 					groups.add(group);
 				}
 		     }	
	}

	
	public void saveTheGroupStates()
	{
		for (int i = 0; i < getTable().getRowCount(); i++)
		{
			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);

			{
				// Rows without a parent are categories, keyed by IP name plus displayed name.
				if (item.getParent() == null)
				{

					
					String state="";
					if (item.isVisible())
					
						state = "true";
					else
						state = "false";
				
					groupStates.put(paramManager.getIp().getName() + item.getName(), state);
					
				}
				else
				{
					PropertySheetTableModel.Item parent = item.getParent();
					// Mirrors the restore: only properties that have sub-properties are recorded,
					// keyed by IP name, name and unique ID. Each of their child rows rewrites the
					// same key.
					if (parent.getParent() != null){
					String state="";
					if (parent.isVisible())
					{
						state = "true";
					}
					else
						state = "false";

					ParameterProperty p = (ParameterProperty) parent.getProperty();

					groupStates.put(paramManager.getIp().getName() + parent.getName() + p.getUniqueID(), state);
					}
				
			  }
			}
		}
	
	}
	
	

	public void restoreTheGroupAndProperietiesStatesFromPref()
	{
		
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		
		for (int i = 0; i < getTable().getRowCount(); i++)
		{
		
			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
			if (item.getParent() == null)
			{

				// In case of a CHIP havig frequency and prescaler values,
				// they can appear in the Setup panel and may be presented in red
				// or in green. So their name string changed and made the value continuously
				// the same (false). The folowing code will allow to avoid this.

				String key = item.getName();

				// A name holding "</html>" must also contain "&nbsp", or list[1] throws. The key
				// is the segment after the first "&nbsp" with the closing markup removed, so a
				// name shown in another colour maps to the same preference key.
				if (item.getName().contains("</html>"))
				{
					String[] list = item.getName().split("&nbsp");
					String kTmp = list[1].replace("</font></b></html>", "");
					kTmp = kTmp.trim();
					key = kTmp;
				}

				// Category keys are the IP name plus the category name. Only a stored "false"
				// toggles, so a missing key or "true" keeps the row as built.
				String value = prefs.readString(paramManager.getIp().getName() + key, null);
				if (value != null && value.contentEquals("false"))
				{
					item.toggle();
				}
			
			}
			else
			{
				PropertySheetTableModel.Item parent = item.getParent();
			
				
				// Only rows whose parent is itself a child, that is a property with
				// sub-properties, are restored; the key adds the property's unique ID.
				if (parent.getParent() != null){
					
				ParameterProperty p = (ParameterProperty) parent.getProperty();

				String key = parent.getName();

				// In case of a CHIP havig frequency and prescaler values,
				// they can appear in the Setup panel and may be presented in red
				// or in green. So their name string changed and made the value continuously
				// the same (false). The folowing code will allow to avoid this.
				if (parent.getName().contains("</html>"))
				{
					String[] list = parent.getName().split("&nbsp");
					String kTmp = list[1].replace("</font></b></html>", "");
					kTmp = kTmp.trim();
					key = kTmp;
				}

				String value = prefs.readString(paramManager.getIp().getName() + key + p.getUniqueID(), null);
				if (value != null && value.contentEquals("false"))
				{

					parent.toggle();
				}
				}
			}

		}

	}

	private Boolean restoreAdvancedParameterCbxState()
	{
		boolean cbxState = false;
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		
		// Save and restore must apply the same 80-character fallback. The fixed text is 46
		// characters, so the short key is used once the IP name and tab name together exceed 34
		// characters. A missing key gives parseBoolean(null), which is false, leaving the box
		// unchecked.
		String key = "microxplorer " + paramManager.getIp().getName() + " tabName : " + tabName + " advancedParametersCbx";
		
		// fall back to a shorter key when the full one is too long
		if (key.length() > 80)
			key= paramManager.getIp().getName() + " tabName : " + tabName;
		
		String cbxStateStr = prefs.readString(key, null);
		
		try
		{
			cbxState = Boolean.parseBoolean(cbxStateStr);
			getAdvancedParameterCbx().setSelected(cbxState);
		}
		catch (Exception e)
		{
			log.info("Can not make a restoring of advancedParameterCkbs sate(normal if it is a first call or when the cbx is no more available.");
		}
		
		return cbxState;
	}

	private void saveAdvancedParameterCbxState()
	{
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		String key = "microxplorer " + paramManager.getIp().getName() + " tabName : " + tabName + " advancedParametersCbx";

		String value = "" + getAdvancedParameterCbx().isSelected();
		
		if (key.length() > 80)
			key= paramManager.getIp().getName() + " tabName : " + tabName;
		
		prefs.writeString(key, value);
	}


	private void restoreColumnWidths() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		for (int i=0; i < 2; i++) {
			String columnWidth = prefs.readString("stm_microxplorer."+paramManager.getIp().getName()+
					" tabName : " 
					+ tabName + " columnWidth " + i, null);
			if (columnWidth != null) {
				try {
					int width = Integer.parseInt(columnWidth);
				
					TableColumnModel colModel = getTable().getColumnModel();
					TableColumn col = colModel.getColumn(i);
					
			        log.info(" Column set width: " + i + ": " + width);
					
					// Auto resize is turned off so the stored preferred width is kept rather than
					// redistributed. A non-numeric stored value is logged and that column is
					// skipped.
					getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					
					col.setPreferredWidth(width);
					
			        log.info(" Column real width: " + i + ": " + col.getPreferredWidth());				
				} catch (Exception e) {
					log.info("Can not restore column width for "
							+ paramManager.getIp().getName() + "Configuration Dailog.");
				}			
			}
		}
	}
	
	private void saveColumnWidths() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
      
			TableColumnModel colModel = getTable().getColumnModel();
			TableColumn col = colModel.getColumn(0);
			prefs.writeString("stm_microxplorer."+paramManager.getIp().getName() +
					" tabName : " 
					+ tabName + " columnWidth " + 0,
					"" + col.getPreferredWidth());
	        log.info("Save Column width 0: " + col.getPreferredWidth());
	        col = colModel.getColumn(1);
			prefs.writeString("stm_microxplorer."+paramManager.getIp().getName() +
					" tabName : " 
					+ tabName + " columnWidth " + 1,
					"" + col.getPreferredWidth());
	        log.info("Save Column width 1: " + col.getPreferredWidth());				
		
	}

	public void saveTheGroupAndProperietiesStatesToPref()
	{
		saveTheGroupStates();
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		// groupStates is static, so entries recorded by every view are written here each time. For
		// HTML names the key is rebuilt from this view's IP name plus the cleaned text, matching
		// what the restore reads.
		for (Map.Entry<String, String> entry : groupStates.entrySet())
		{
			String key = entry.getKey();

			// In case of a CHIP havig frequency and prescaler values,
			// they can appear in the Setup panel and may be presented in red
			// or in green. So their name string changed and made the value continuously
			// the same (false). The folowing code will allow to avoid this.
			if (key.contains("</html>"))
			{
				String[] list = key.split("&nbsp");
				String kTmp = list[1].replace("</font></b></html>", "");
				kTmp = kTmp.trim();
				key = paramManager.getIp().getName();
				key = key + kTmp;
			}

			String value = entry.getValue();

			prefs.writeString(key, value);
		}

		
	}
	
	
	public void saveThePopupStates()
	{
		// Update popup option if it has change
		for (int i = 0; i < getTable().getRowCount(); i++)
		{
			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
			// Category rows have no property and are skipped. Only integer parameters are touched;
			// those whose editor is not a NumberEditor always have the no-check removed.
			ParameterProperty paramProperty = (ParameterProperty) item.getProperty();
			if (paramProperty != null) {

				Parameter param = paramProperty.getCorrespondingParameter();
				if ((param != null) && (param.isIntNumberType()))
				{
					NumberEditor editor = null;
					if (paramProperty.getPropertyEditor() instanceof NumberEditor)
					{
						editor = (NumberEditor) paramProperty.getPropertyEditor();
					}
					
					if ((editor != null) && (editor.isLastNoCheckState()))
					{							
						paramManager.getIp().setNoCheckForParameter(param.getName(), param.getId());
					} else {
						paramManager.getIp().removeNoCheckForParameter(param.getName(), param.getId());
					}
				}
			}
		}

		
	}
	

	public void rebuild()
	{
		rebuild(null);
	}

	public void rebuildAll()
	{
		rebuildAll(null);
	}

	private void setParameters(List<Parameter> collection)
	{
		parameters = collection;
	}

	/**
	 * MxSystem editor for combobox
	 */
	public static class ComboEditor extends ComboBoxEditor
	{

		public ComboEditor(String curentValue, String[] values, List<String> tooltips){
			super(tooltips);
			
			setAvailableValues(values);

			// set initial selected item
			if (curentValue != null && !curentValue.isEmpty()) {
				setValue(curentValue);
			} else {
				setValue(values[0]);
			}
		}
	}

	class advancedParameterAction extends AbstractAction
	{

		private static final long serialVersionUID = 1L;

		public advancedParameterAction()
		{
			super("Show Advanced Parameters", null);
			putValue(SHORT_DESCRIPTION, "Show/Hide advanced Parameters");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Persisted first; rebuild reads the checkbox selection directly.
			saveAdvancedParameterCbxState();
			rebuild();
			clearSearchTextField();
		}
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
		// Changing the tab reloads the parameters of the new tab.
		rebuild();
	}
	
	public void refreshAdvancedParameterCbx(String tabName)
	{
		if(!(paramManager.isThereAtLeastOneParamAdvanced(tabName)))
			hideAdvancedParameterCbx();
	    else
	    	showAdvancedParameterCbx();
	}
	
		

	/**
	 * get (find) the Parameter with the name in argument
	 * 
	 * @param propertyName
	 *            : String value
	 */
	protected final Parameter getParameter(String propertyName)
	{
		for (Parameter param : parameters)
		{
			// Case-insensitive match on the name; the first hit wins, and null is returned when
			// none matches.
			if (param.getName().equalsIgnoreCase(propertyName))
				return param;
		}
		return null;
	}

	/**
	 * reset the table : values ..., and list of dependencies
	 */
	private void resetChangesOnProprieties()
	{
		listDependencies.clear();
		rebuild();
	}

	// add a protected method to this class that can be overridden and allows to manipulate (change/update) some
	// properties before they will be displayed in the view.
	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> collection)
	{
	}

	// add a protected method to this class that can be overridden  before they will be processed.
	/**
	 * The method is overridden in child class  allow some pre-processing before populate the view
	 * @param collection: a list of parameters in auto case the parameters list related to the view itself
	 */
	protected void doSpecificStaffOnParametersBeforePopulating(List<Parameter > collection)
	{
	}

	/**
	 * populate the table with the given collection in argument.
	 * 
	 * @param collection
	 */
	private void populateCollectionProperties(List<Parameter > collection)
	{
		try
		{
			doSpecificStaffOnParametersBeforePopulating(collection);
		}
		catch (Exception e)
		{
			log.info("Exception catched for Pug-in specific treatment");
			e.printStackTrace();
		}

		setParameters(collection);

		for (Parameter param : collection)
		{
			// Parent parameters get no row of their own; sub-parameters are attached as
			// sub-properties of their owning parameter's property.
			if (!param.isParentParameter())
			{
				ParameterProperty property = new ParameterProperty(param);
				
				
				//search if the current parameter is in the list of parameters that have changed due to dependencies
				RefParameter refparam=param.getRefParameter();
				// A property is flagged only while a non-empty snapshot exists, and only when its
				// reference is absent from that snapshot.
				if( ((savedParametersBeforePropertyChange!=null) 
						&& (savedParametersBeforePropertyChange.isEmpty()==false )
						&& (refparam.existsIn(savedParametersBeforePropertyChange))==false)){
					property.setChangedDueToDependency(true);
				}
				
				
				if (param.getCurrentValueComment() ==null){
                      property.setMissingDefaultValueBool(true);
				}
				
				
				property.updateShortDescription();

				// add all sub parameters property to the current one if any
				// since they have the same group
				if (param.getSubParameters() != null )
				{
					for (Parameter subParam : param.getSubParameters())
					{
						ParameterProperty subProperty = new ParameterProperty(subParam);

						property.addSubProperty(subProperty);
					}
				}

				properties.add(property);
			}
		}

		// special manipulations of the properties before populating the table
		// -------------------------------------------------------------------------------------------------------------------
		try
		{
			// Properties reach the sheet only after this hook, so an override can change the list
			// first. An exception in either hook is logged and population continues.
			doSpecificStaffOnPropertiesBeforePopulating(properties);
		}
		catch (Exception e)
		{
			System.out.println("Exception catched for Pug-in specific treatment");
			e.printStackTrace();
		}

		// add all top level property to the result list
		for (Property p : properties)
		{
			addProperty(p);
		}
	}

	public void verifyFieldAction(ParameterProperty paramProperty)
	{
		Parameter param = paramProperty.getCorrespondingParameter();

			if (param.isIntNumberType())
			{
				// hasCheck is the inverse of the editor's last no-check choice. The value is
				// written into the parameter before it is handed to the manager, and only then are
				// dependencies walked.
				param.setHasCheck(!paramProperty.editor.isLastNoCheckState());
			}

			paramProperty.updateParamValue();
			paramManager.setParameter(param);
			listDependencies.clear();
			// Dependents are walked only when the value changed, but the view rebuilds whenever
			// the dependency list is non-null, reselecting the edited property.
			if (param.isChanged())
				createDependingList(param);  //this will save the values for non shown parameters
			// rebuild the dependent parameter's property
			if ((param.getDependencies() != null))
			{
				rebuild(paramProperty);
			}

			// When the edited property names the external application, the parameter values are
			// written to Java preferences.
			if (externalAppli.isParamAppliFullName(paramProperty.getName()))
			{
				externalAppli.saveInJavaPreferences(parameters);
			}

		// don't forget to disable access to the currently selected cell and to
		// release it.
		// -----------------------------------------------------------------------------

		bLock = false;
	}

	public void apply()
	{
		
		// Control ref-parameter updates are set for the duration of apply and reset at its end.
		BlockDiagram.setControlRefParamUpdate();

		// UPDATE POP-UP
		// -------------
		saveThePopupStates();

		// reset changes to propagate to all dependent cells and parameters
		// ----------------------------------------------------------------
		resetChangesOnProprieties();
		// Cloned after the rebuild so the saved copy holds the applied values.
		paramManager.cloneParameters();
		paramManager.copyInitialParam();

		// Retrieve groups states
		// ----------------------
		saveTheGroupAndProperietiesStatesToPref();

		// Retrieve advancedParameterPref states
		// ----------------------
		saveAdvancedParameterCbxState();
		
		// clear search field text
		// -----------------------
		clearSearchTextField();

		BlockDiagram.resetControlRefParamUpdate();
		
	}

	/**
	 * This method is called by the dialog box to store the Group and Properties states when closing the view dialog box
	 */
	protected boolean save()
	{
		// Retrieve groups states
		// ----------------------
		saveTheGroupAndProperietiesStatesToPref();

		// UPDATE POP-UP
		// -------------
		saveThePopupStates();
		
		// Retrieve advancedParameterPref states
		// ----------------------
		saveAdvancedParameterCbxState();
		

		return true;
	}

	public boolean cancel()
	{
		BlockDiagram.setControlRefParamUpdate();

		// restore all parameters from temporary copy
		// ------------------------------------------
		paramManager.restoreParameters();
		rebuild();
		if(!MainPanel.getInitiallyModified()){
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		}
		BlockDiagram.resetControlRefParamUpdate();
		return true;
	}

	public boolean restoreDefaultValues()
	{
		paramManager.restoreDefaultValuesParameters();
		return true;
	}

	@Override
	protected IpParametersView clone()
	{
		// A new view is built from the same manager and tab; no other field of this instance is
		// copied and super.clone is not used.
		return new IpParametersView(paramManager, tabName );
	}

}
