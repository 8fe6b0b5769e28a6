package SamplePackage;

import fit.ActionFixture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This is the fixture.
 * http://fit.c2.com/
 * 
 */

public class FirstClass extends ActionFixture {
	
	// Declare the webdriver that will be used for entire class.
	WebDriver selenium;		
	
	/**
	 * Constructor. Load xpath properties file and setup chromedriver. 
	 * 
	 * @throws IOException
	 */
	public FirstClass() throws IOException {
		
	    try {
	        File file = new File("./Libraries/xpath.properties");     // Specify location of the properties file.
	 
	        FileInputStream fileInput = new FileInputStream(file);
	     
	        // This is only reached if the file opened. If the file is missing, the exception is
	        // printed, properties stays null, and the browser still starts.
	        properties = new Properties();

	        try {
	            properties.load(fileInput);       // Pass the file to the Properties object.
	        } finally {
	            fileInput.close();  // Close the file, also when loading fails.
	        }
	     
	        // Keys come out in hash order, not in file order.
	        Enumeration<Object> enuKeys = properties.keys();		// Display properties on the console.
	        
	        System.out.println("Properties Size: " + properties.size());
	        
	        while (enuKeys.hasMoreElements()) {
	            String key = (String) enuKeys.nextElement();
	            String value = properties.getProperty(key);

	            System.out.println(key + ": " + value);
	        }
	     
	    } 
	    catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } 
	    
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    // The driver path is relative to the working directory. It must be set before ChromeDriver
	    // is constructed, because the driver reads it at creation.
	    System.setProperty("webdriver.chrome.driver",  "Libraries/chromedriver");		  // Setup the chrome driver.
		selenium = new ChromeDriver();
		
	}  // end constructor FirstClass

	
	ChromeDriverService service = null;
	
    /**
     * Start the chromedriver service.
     *
     * @throws IOException
     */
	public void startChromeService() throws IOException {
		
        // Only one service is started per fixture. Later openChrome rows reuse it.
        if (service == null) {	
        	
		    ChromeDriverService newService = new ChromeDriverService.Builder()
		    .usingDriverExecutable(new File("./Libraries/chromedriver"))
		    .usingAnyFreePort()
		    .build();

		    newService.start();
		    // The field is assigned only after start() returns. A failed start leaves service
		    // null, so the next call tries again.
		    service = newService;
		    
		 }    
        
    }
	    	
	
	/**
	 * Start the chromedriver service, open the URL and maximize the window. 
	 * 
	 * @throws IOException
	 */
	public void openChrome() throws IOException {
			    		
		startChromeService();
		
    	String url = cells.more.text();	  
    		
		selenium.get(url);	
		
		selenium.manage().window().maximize();		
		
		// In an ActionFixture row, cells is the action name, cells.more the first argument and
		// cells.more.more the second. Marking all three colours the whole row.
		right(cells.more.more);
	    right(cells.more);
	    right(cells);
	    
	}  // end openChrome
	

	/**
	 * Close the chromedriver.
	 * 
	 */
	public void closeChrome() {
		
		selenium.quit();
		
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);
		
		
	    service.stop();
		
	}  // end closeChrome	
	
	
	/**
	 * Click on an button or link. This uses the xpath property file. 
	 * 
	 */
	public void click() {
		
	    String key = cells.more.text();
	    // The cell holds a key into xpath.properties, not the XPath itself.
	    String value = properties.getProperty(key);

    	selenium.findElement(By.xpath(value)).click();
		
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);	    
		
	}  // end click
	
	
	/**
	 * Enter into a textbox on the web page. 
	 * 
	 */
	public void enterText() {

	    String key = cells.more.text();
	    String value = properties.getProperty(key);
		
	    String text = cells.more.more.text();
		
		selenium.findElement(By.xpath(value)).sendKeys(text);		
		
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);
		
	}  // end enterText
	

	/**
	 * Wait until a certain element is present.
	 * 
	 */
	public void waitForElementPresent(){
				
	    String key = cells.more.text();
	    String value = properties.getProperty(key);	 				
		
	    WebDriverWait wait = new WebDriverWait (selenium, 60);
							
		// This waits for visibility, not just presence in the DOM. After 60 seconds it throws
		// instead of marking the row. On success the row is left uncoloured.
		wait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(value)));				
		
 	     
	}  // end waitForElementPresent
	
	
	/**
	 * Comment out the current line. 
	 * 
	 */
	public void comment(){
				
	    // ignore marks the row as skipped, so it counts neither right nor wrong.
	    ignore(cells.more.more);
	    ignore(cells.more);
	    ignore(cells);
			     
	}  // end comment
	
	
	/**
	 * Pause in seconds.
	 * 
	 * @throws InterruptedException
	 */
	public void pause() throws InterruptedException {
		
	    String seconds = cells.more.text();
		
		int intSeconds = Integer.parseInt(seconds);
		
		// A cell of "5" becomes 5000 ms here. A non-numeric cell already failed in parseInt above.
		intSeconds = intSeconds * 1000;  // Convert to milliseconds.
		
		Thread.sleep(intSeconds);
	    
		
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);		
		
	}  // end pause
	
	
    /**
     * Clear out text in form field. 
     * 
     */
    public void clear() {
	    String key = cells.more.text();
	    String value = properties.getProperty(key);  

	    selenium.findElement(By.xpath(value)).clear();
		
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);		
    	
    }  // end clear
	    
    
    /**
     * Verify that a certain element is present on the webpage.
     * 
     */
    public void verifyElementPresent(){
				
	    String key = cells.more.text();	  			 				
	    String value = properties.getProperty(key);	  

	    // findElement throws when nothing matches. So a missing element ends in an exception, and
	    // only a present but hidden one is marked wrong.
	    WebElement element = selenium.findElement(By.xpath(value));

	    if ( element.isDisplayed() ) {
		    
		    right(cells.more.more);
		    right(cells.more);
		    right(cells);
	    }    
	    else {
		    
		    wrong(cells.more.more);
		    wrong(cells.more);
		    wrong(cells);
	    	
	    }

    	
 	     
	}  // end verifyElementPresent
     
    
    /**
     * Navigate back in the web browser. 
     * 
     */
    public void navigateBack() {
    	
    	selenium.navigate().back();
    	
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);
    	
    }
    
    
    /**
     * Navigate forward in the web browser. 
     * 
     */
    public void navigateForward() {
    	
    	selenium.navigate().forward();
    	
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);
    	
    }   
    	
    
    /**
     * Refresh the web browser.
     * 
     */
    public void refresh() {
    	
		selenium.navigate().refresh();
    	
	    right(cells.more.more);
	    right(cells.more);
	    right(cells);		
    	
    }
    
    
    /**
     * Verify the web page title. 
     * 
     */
    public void verifyPageTitle() {
    	
    	String desiredTitle = cells.more.text();
    	
    	String title = selenium.getTitle();  // Get the web page title.
    	
    	// The actual value is written into the row, so the Fit report shows it even when the check
    	// fails.
    	cells.more.more.addToBody(escape(title));  // Add actual to desired cell on Fit table.
    	
        if (verify(desiredTitle, title)) {
    	    
    	    right(cells.more.more);
    	    right(cells.more);
    	    right(cells);
        }    
        else {
    	    
    	    wrong(cells.more.more);
    	    wrong(cells.more);
    	    wrong(cells);
        }    	
    	
    }  // end verifyPageTitle
    
    
    /**
     * Check if the expected value matches the actual value.
     * 
     * @param expected value.
     * @param actual value.
     * @return true if matched or false otherwise.
     */
    private boolean verify(String expected, String actual) {
    	
    	// The match is exact and case-sensitive, with no trimming of either side.
    	return expected.equals(actual);  // Check for match.
    	
    }  // end verify
    
    
    /**
     * Verify the current URL on the web browser.
     * 
     */
    public void verifyCurrentUrl() {
    	
    	String desiredUrl = cells.more.text();
    	
    	String currentUrl = selenium.getCurrentUrl();
    	
    	cells.more.more.addToBody(escape(currentUrl));  // Add actual to desired cell on Fit table.
    	
        if (verify(desiredUrl, currentUrl)) {
    	    
    	    right(cells.more.more);
    	    right(cells.more);
    	    right(cells);
        }    
        else {
    	    
    	    wrong(cells.more.more);
    	    wrong(cells.more);
    	    wrong(cells);
        }    	
    	
    }  // end verifyCurrentUrl
    
    
    /**
     * Checks the full HTML source code of the web page.
     * 
     */
    public void pageSource(){
    	
    	String desiredPage = cells.more.text();
    	
    	String pageSource = selenium.getPageSource();  // Get the page source.
    	
    	cells.more.more.addToBody(escape(pageSource));  // Add actual to desired cell on Fit table.
    	
        if (verify(desiredPage, pageSource)) {
    	    
    	    right(cells.more.more);
    	    right(cells.more);
    	    right(cells);
        }    
        else {
    	    
    	    wrong(cells.more.more);
    	    wrong(cells.more);
    	    wrong(cells);
        }  
     	     
	}  // end pageSource        
    
    
    /**
     * Checks to see if a checkbox or radio button is checked. 
     * 
     */
    public void verifySelected(){
				
	    String key = cells.more.text();	  			 				
	    String value = properties.getProperty(key);	  

	    WebElement checkBox = selenium.findElement(By.xpath(value));

	    if ( checkBox.isSelected() ) {
		    
		    right(cells.more.more);
		    right(cells.more);
		    right(cells);
	    }    
	    else {
		    
		    wrong(cells.more.more);
		    wrong(cells.more);
		    wrong(cells);
	    	
	    }
     	     
	}  // end verifySelected
    
    
    /**
	 * Verify that all the dropdown elements for a certain dropdown box are present.
	 * 
	 */
	public void verifyDropdownElements(){
		
		boolean good = false;  // Initialize. 		
		
	    String key = cells.more.text();
	    String value = properties.getProperty(key);
	    
	    String options = cells.more.more.text();
	    
	    // Splitting is exact, with no trimming. For example, "Red,Green,Blue" gives three entries,
	    // matched by position against the option texts. "Red, Green" gives " Green", which will
	    // not equal "Green".
	    String[] strValues = options.split(",");
		
		Select sel = new Select(selenium.findElement(By.xpath(value)));
		
		List<WebElement> displayOptions = sel.getOptions();
		
		int size = displayOptions.size();
		
		// A cell with more or fewer values than the dropdown has options, or a dropdown with no
		// options, leaves good false and the row is marked wrong.
		for (int i = 0; i < size && strValues.length == size; i++) {
			
			String optionName = sel.getOptions().get(i).getText();
			
	         if ( verify(optionName, strValues[i]) ) {
	        	 
	         	good = true;
	            }
	            else {
	            
	            	good = false;
	            	break;  // One mismatch fails the whole check.
	            	
	            }			
							
		}  // end for
		
		if (good) {
	        right(cells.more.more);
		    right(cells.more);
		    right(cells);
			
		}
		else {
	        wrong(cells.more.more);
		    wrong(cells.more);
		    wrong(cells);			
		}
		
	}  // end verifyDropdownElements
     
	
	/**
	 * Select an option in a dropdown box.
	 * 
	 */
	public void selectOption() {
							
	    String key = cells.more.text();
	    String value = properties.getProperty(key);
	    
	    String desiredOption = cells.more.more.text();
		
		Select sel = new Select(selenium.findElement(By.xpath(value)));
		
		// This matches the option's value attribute, not its visible text. verifyDropdownElements
		// compares the visible text instead.
		sel.selectByValue(desiredOption);  // Select the dropdown option.		
		
		right(cells.more.more);
	    right(cells.more);
	    right(cells);				

	}  // end selectOption
	    
    
    /**
     * Properties object used to access xpath properties file.
     */
    Properties properties;
   
	
	/**
	 * Empty entry point.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		

	}  // end main
	

}  // end class FirstClass
